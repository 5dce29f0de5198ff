/*
 * Fetches intro items by GET and converts the JSON array response into IntroItem objects for the
 * callback.
 */
package com.fenrevik.app.api

import com.fenrevik.app.models.IntroItem
import org.json.JSONArray

class IntroItemsTask(private val callback: (List<IntroItem>?) -> Unit) :
    ApiTask("https://api.appbackend.example/intro/api/1.0/", "GET", false) {

    override fun onPostExecute(result: String?) {
        try {
            val array = JSONArray(result)

            val list = mutableListOf<IntroItem>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)

                list.add(IntroItem(obj))
            }

            callback(list)
        } catch (e: Exception) {
            // Any parse failure, even in a single element, drops the whole list and reports null
            // instead.
            callback(null)
        }
    }

}
