/*
 * Collects a poll's title, question and three answers, refuses to submit while any of them is
 * blank, and otherwise sends them through CommunityCreateFeedItemTask.forPoll. A loading indicator
 * is started and stopped over the shared eventBus around the request. A successful response
 * navigates back, and anything else posts a generic runtime error.
 */
package com.fenrevik.app.fragments.feed.community

import android.app.AlertDialog
import android.view.View

import com.fenrevik.app.R
import com.fenrevik.app.api.feed.CommunityCreateFeedItemTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class CommunityPostPollFragment : BaseFragment(R.layout.fragment_community_post_poll) {
    init {
        toolbarTitle = R.string.Community_Poll_Toolbar_Title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        ui.id(R.id.next).onClick {
            val title = ui.id(R.id.title).text
            val text = ui.id(R.id.question).text
            val answerA = ui.id(R.id.answer_a).text
            val answerB = ui.id(R.id.answer_b).text
            val answerC = ui.id(R.id.answer_c).text

            // Whitespace-only input counts as blank, so an answer C of "  " alone blocks the
            // submit and shows the dialog.
            if (title.isBlank() || text.isBlank() || answerA.isBlank() || answerB.isBlank() || answerC.isBlank()) {
                AlertDialog.Builder(it.context)
                        .setTitle(R.string.Community_Error_Missing_Title)
                        .setMessage(R.string.Community_Error_Missing_Message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()

                return@onClick
            }

            // The callback calls stopLoading before checking the result, so every completed
            // request, failed or not, ends the loading state started here.
            eventBus.startLoading()
            CommunityCreateFeedItemTask.forPoll(title, text, Triple(answerA, answerB, answerC)) { responseStatus ->
                eventBus.stopLoading()
                // A null response is handled the same as a response whose status is false.
                if (responseStatus != null && responseStatus.status) {
                    // The safe call means nothing happens if the fragment has no activity when the
                    // callback runs.
                    activity?.onBackPressed()
                } else {
                    eventBus.postRuntimeError(it.context.getString(R.string.ErrorDialog_Text))
                }
            }.execute()
        }
    }
}
