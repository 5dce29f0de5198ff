/*
 * Builds the POST request that creates a community feed item as text, poll, link or photo. Each
 * companion factory fixes the body items, including its own type value, and passes them to the
 * private constructor, so no other body can be built. prepareRequestParams returns those items
 * unchanged, and onPostExecute turns the server reply into a ResponseStatus for the caller's
 * callback.
 */
package com.fenrevik.app.api.feed

import android.util.Base64
import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.api.ApiTask.BodyItem
import com.fenrevik.app.models.ResponseStatus
import org.json.JSONObject

class CommunityCreateFeedItemTask private constructor(private val bodyItems: Array<BodyItem>, private val callback: (ResponseStatus?) -> Unit) : ApiTask(CreateFeed, "POST") {
    companion object {
        fun forText(title: String, message: String, callback: (ResponseStatus?) -> Unit): CommunityCreateFeedItemTask {
            return CommunityCreateFeedItemTask(arrayOf(
                BodyItem("type", "2"),
                BodyItem("title", title),
                BodyItem("text", message)
            ), callback)
        }

        /**
         * Exactly three answers are sent, as option1 to option3 in Triple order.
         */
        fun forPoll(title: String, question: String, answers: Triple<String, String, String>, callback: (ResponseStatus?) -> Unit): CommunityCreateFeedItemTask {
            return CommunityCreateFeedItemTask(arrayOf(
                BodyItem("type", "3"),
                BodyItem("title", title),
                BodyItem("text", question),
                BodyItem("option1", answers.first),
                BodyItem("option2", answers.second),
                BodyItem("option3", answers.third)
            ), callback)
        }

        /**
         * With no preview, the site title, description and image URL are all sent as empty
         * strings. The user's own title goes in ctitle, because title carries the site title.
         */
        fun forLink(title: String, link: String, preview: CommunityLinkPreviewTask.SiteData?, callback: (ResponseStatus?) -> Unit): CommunityCreateFeedItemTask {
            val siteTitle = preview?.title ?: ""
            val description = preview?.description ?: ""
            val photoUrl = preview?.imageUrl ?: ""
            return CommunityCreateFeedItemTask(arrayOf(
                BodyItem("type", "0"),
                BodyItem("ctitle", title),
                BodyItem("link", link),
                BodyItem("title", siteTitle),
                BodyItem("text", description),
                BodyItem("photo_url", photoUrl)
            ), callback)
        }

        /**
         * The caller's title goes in the text field. The image bytes are Base64-encoded with
         * DEFAULT flags, which break the output into lines.
         */
        fun forPhoto(title: String, imageData: ByteArray, callback: (ResponseStatus?) -> Unit): CommunityCreateFeedItemTask {
            return CommunityCreateFeedItemTask(arrayOf(
                BodyItem("type", "1"),
                BodyItem("text", title),
                BodyItem("photo", Base64.encodeToString(imageData, Base64.DEFAULT))
            ), callback)
        }

        private const val CreateFeed = "https://api.feedhost.example/news/api/1.0/community/create/"
    }

    override fun prepareRequestParams(): Array<BodyItem> {
        return bodyItems
    }

    override fun onPostExecute(result: String?) {
        try {
            // A null result throws at the !! and lands in the catch, as malformed JSON does, so
            // the callback gets null on any failure.
            val obj = JSONObject(result!!)
            callback(ResponseStatus(obj))
        } catch (error: Throwable) {
            error.printStackTrace()
            callback(null)
        }
    }
}
