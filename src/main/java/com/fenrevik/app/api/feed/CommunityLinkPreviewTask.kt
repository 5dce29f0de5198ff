/*
 * Fetches a web page off the main thread and reads a title, description and image URL from its
 * meta tags for a link preview. The result goes to the callback, or null if fetching or parsing
 * throws.
 */
package com.fenrevik.app.api.feed

import android.os.AsyncTask
import org.jsoup.Jsoup

class CommunityLinkPreviewTask(private val url: String, private val callback: (SiteData?) -> Unit) : AsyncTask<Void, Void, CommunityLinkPreviewTask.SiteData?>() {
    override fun doInBackground(vararg params: Void?): SiteData? {
        try {
            val doc = Jsoup.connect(url).get()
            var info = SiteData(
                title = null,
                description = null,
                imageUrl = null
            )

            // Both the name and property attributes of every meta tag are checked, and later
            // matches overwrite earlier ones: with og:title followed by twitter:title, the twitter
            // value wins. Suffix matching means og:image matches but og:image:width does not.
            doc.select("meta").forEach { elem ->
                listOf("name", "property").forEach { tag ->
                    val type = elem.attr(tag)

                    if (type.endsWith("title")) {
                        info = info.copy(title = elem.attr("content"))
                    }
                    else if (type.endsWith("description")) {
                        info = info.copy(description = elem.attr("content"))
                    }
                    else if (type.endsWith("image")) {
                        info = info.copy(imageUrl = elem.attr("content"))
                    }
                }
            }

            return info
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            return null
        }
    }

    override fun onPostExecute(result: SiteData?) {
        callback(result)
    }

    data class SiteData(val title: String?, val description: String?, val imageUrl: String?)
}
