/*
 * Polls notification status with a GET and unpacks the JSON into a flag, an optional sticky note,
 * a list of pushes, an optional announcement and an optional quiz start date, passed together to
 * Response. Any exception while parsing replaces the whole result with false, nulls and an empty
 * list.
 */
package com.fenrevik.app.api.notification

import com.fenrevik.app.api.ApiTask
import com.fenrevik.app.models.Own360Announcement
import com.fenrevik.app.models.Own360Notification
import com.fenrevik.app.models.QuizData
import com.fenrevik.app.models.StickyNote
import org.json.JSONObject
import java.util.Date

class NotificationsStatusTask: ApiTask {

    // CONSTRUCTOR: -------------------------------------------------------------------------------

    private val callback: Response
    constructor(callback: Response): super("https://api.app.example/notifications/api/1.0/status/", "GET", true) {
        this.callback = callback
    }

    override fun onPostExecute(s: String?) {
        try {
            val data = JSONObject(s!!)
            val hasNotifications = data.getBoolean("status")
            var note: StickyNote? = null
            // has covers a missing key and isNull a JSON null, and either case leaves note null.
            if(data.has("stickynote") && !data.isNull("stickynote")) {
                val obj = data.getJSONObject("stickynote")
                note = StickyNote(obj.getLong("id"), obj.getString("title"), obj.getString("message"))
            }
            val notifications = ArrayList<Own360Notification>()
            // A JSON null under pushes passes this check and makes getJSONArray throw, ending in
            // the fallback below, while a missing key just gives an empty list.
            if(data.has("pushes")) {
                val pushes = data.getJSONArray("pushes")
                for(i in 0 until pushes.length()) notifications.add(Own360Notification(pushes.getJSONObject(i)))
            }
            var announcement: Own360Announcement? = null
            if(data.has("announcement") && !data.isNull("announcement")) announcement = Own360Announcement(data.getJSONObject("announcement"))
            var quizStart: Date? = null
            if(data.has("quiz_start") && !data.isNull("quiz_start")) quizStart = QuizData.API_DATE_FORMAT.parse(data.getString("quiz_start"))
            this.callback.onNotificationCheck(hasNotifications, note, notifications, announcement, quizStart)
        } catch (e: Exception) {
            e.printStackTrace()
            // Only Exception is caught, so Errors pass through; the fallback call looks the same
            // as a response whose status is false and carries nothing.
            this.callback.onNotificationCheck(false, null, emptyList(), null, null)
        }
    }

    interface Response {
        fun onNotificationCheck(hasNotifications: Boolean, note: StickyNote?, notifications: List<Own360Notification>, announcement: Own360Announcement?, quizStart: Date?)
    }

}
