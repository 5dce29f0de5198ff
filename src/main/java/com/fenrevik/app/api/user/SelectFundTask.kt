/*
 * Sends the chosen fund number in a POST and reports the reply's boolean "status" to the optional
 * callback, with false on any parse failure.
 */
package com.fenrevik.app.api.user

import com.fenrevik.app.api.ApiTask
import org.json.JSONObject

class SelectFundTask(private val fund: Int, private val callback: ((Boolean) -> Unit)?) : ApiTask("https://api.vendor.example/userprofile/api/1.2/register/fund/", "POST", true)
{
    override fun prepareRequestParams(): Array<BodyItem?>
    {
        // The fund is sent as its decimal string, so GERMANY sends "2".
        return arrayOf(BodyItem("fund", fund.toString()))
    }

    override fun onPostExecute(resultJSON: String?)
    {
        if (callback != null) {
            try {
                callback.invoke(JSONObject(resultJSON).getBoolean("status"))
            } catch (e: Exception) {
                e.printStackTrace()
                callback.invoke(false)
            }

        }
    }

    /**
     * Named values for the constructor's fund argument.
     */
    companion object
    {
        const val AUSTRIA = 1
        const val GERMANY = 2
    }
}
