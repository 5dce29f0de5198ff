/*
 * Shares content through the Facebook ShareDialog and builds the alert dialogs shown afterwards.
 * shareFeed and shareQuizSuccess store the shared id in feedId or quizId, then report the dialog's
 * outcome through onSuccess or onCancelOrError, so the caller can pick the matching success or
 * failure dialog. Each success dialog also starts a ShareTask carrying both stored ids, so a share
 * call has to come before it. Results only reach the callbacks if the host passes activity results
 * on to the CallbackManager it provides.
 */
package com.fenrevik.app.utils

import android.app.Dialog
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.fenrevik.app.R
import com.fenrevik.app.api.feed.ShareResponseInterface
import com.fenrevik.app.api.feed.ShareTask
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.QuizData
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.widgets.OwnAlertDialogBuilder

class ShareUtil {
    /**
     * Lets the host supply the CallbackManager that each share dialog's callback is registered on.
     */
    interface ShareCallbackManagerProvider {
        fun provideCallbackManager(): CallbackManager
    }

    /**
     * Both ids start at 0 and are never cleared. After shareFeed for feed 5 and then
     * shareQuizSuccess for quiz 9, the next ShareTask sends 5 and 9.
     */
    var feedId: Long = 0
    var quizId: Long = 0

    fun shareFeed(fragment: Fragment, shareCallbackManagerProvider: ShareCallbackManagerProvider, feed: Feed, onSuccess: () -> Unit, onCancelOrError: () -> Unit) {
        this.feedId = feed.getmId()

        val shareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://www.sharehost.example/blog/${feed.slug}/"))
                .setQuote(feed.getmTeaserDescription())
                .setShareHashtag(ShareHashtag.Builder().setHashtag("SampleBrand").build())
                .build()
        // A new dialog is created on every call, and its callback is registered before show so the
        // outcome has somewhere to go.
        val shareDialog = ShareDialog(fragment)
        shareDialog.registerCallback(
                shareCallbackManagerProvider.provideCallbackManager(),
                object : FacebookCallback<Sharer.Result> {
                    override fun onSuccess(result: Sharer.Result) {
                        onSuccess()
                    }

                    // Cancel and error both lead to the same lambda, so the caller cannot tell
                    // them apart.
                    override fun onCancel() {
                        onCancelOrError()
                    }

                    override fun onError(error: FacebookException) {
                        onCancelOrError()
                    }
                })
        shareDialog.show(shareLinkContent)
    }

    fun shareQuizSuccess(fragment: Fragment, shareCallbackManagerProvider: ShareCallbackManagerProvider, quizData: QuizData, onSuccess: () -> Unit, onCancelOrError: () -> Unit) {
        this.quizId = quizData.id

        val shareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://www.sharehost.example/bizquiz/gewinn/"))
                .setQuote("Gratulation zu Deinem SampleBrand BizQuiz-Gewinn und viel Erfolg fürs nächste Mal!")
                .setShareHashtag(ShareHashtag.Builder().setHashtag("SampleBrand").build())
                .build()
        val shareDialog = ShareDialog(fragment)
        shareDialog.registerCallback(
                shareCallbackManagerProvider.provideCallbackManager(),
                object : FacebookCallback<Sharer.Result> {
                    override fun onSuccess(result: Sharer.Result) {
                        onSuccess()
                    }

                    override fun onCancel() {
                        onCancelOrError()
                    }

                    override fun onError(error: FacebookException) {
                        onCancelOrError()
                    }
                })
        shareDialog.show(shareLinkContent)
    }

    fun createDialogForShareFeedSuccess(context: Context): Dialog {
        // Starts the share report, but its response handler is empty, so this dialog is returned
        // whatever the server answers.
        ShareTask(feedId, quizId, object : ShareResponseInterface {
            override fun shareResponse(responseStatus: ResponseStatus?) {
            }
        }).execute()
        return OwnAlertDialogBuilder(context, OwnAlertDialogBuilder.Style.NORMAL, context.getString(R.string.feed_share_success_alert_title), context.getString(R.string.feed_share_success_alert_message))
                .apply {
                    addAction(context.getString(R.string.ok), OwnAlertDialogBuilder.ActionStyle.FILLED) {
                    }
                }
                .create()
    }

    fun createDialogForShareFeedFailure(context: Context, retryAction: () -> Unit): Dialog {
        return OwnAlertDialogBuilder(context, OwnAlertDialogBuilder.Style.NORMAL, context.getString(R.string.feed_share_failure_alert_title), context.getString(R.string.feed_share_failure_alert_message))
                .apply {
                    // Retry only runs retryAction; repeating the share itself is up to the caller.
                    addAction(context.getString(R.string.feed_share_alert_action_retry), OwnAlertDialogBuilder.ActionStyle.FILLED) {
                        retryAction()
                    }
                    // Cancel runs no extra code of its own.
                    addAction(context.getString(R.string.cancel), OwnAlertDialogBuilder.ActionStyle.BORDERED) {
                    }
                }
                .create()
    }

    fun createDialogForShareQuizSuccess(context: Context): Dialog {
        // Sends the same report as the feed success dialog, with the same stored pair of ids.
        ShareTask(feedId, quizId, object : ShareResponseInterface {
            override fun shareResponse(responseStatus: ResponseStatus?) {
            }
        }).execute()
        return OwnAlertDialogBuilder(context, OwnAlertDialogBuilder.Style.NORMAL, context.getString(R.string.quiz_share_success_alert_title), context.getString(R.string.quiz_share_success_alert_message))
                .apply {
                    addAction(context.getString(R.string.ok), OwnAlertDialogBuilder.ActionStyle.FILLED) {
                    }
                }
                .create()
    }

    fun createDialogForShareQuizFailure(context: Context, retryAction: () -> Unit): Dialog {
        return OwnAlertDialogBuilder(context, OwnAlertDialogBuilder.Style.NORMAL, context.getString(R.string.quiz_share_failure_alert_title), context.getString(R.string.quiz_share_failure_alert_message))
                .apply {
                    // As in the feed failure dialog, retry is handed entirely to retryAction.
                    addAction(context.getString(R.string.quiz_share_alert_action_retry), OwnAlertDialogBuilder.ActionStyle.FILLED) {
                        retryAction()
                    }
                    addAction(context.getString(R.string.cancel), OwnAlertDialogBuilder.ActionStyle.BORDERED) {
                    }
                }
                .create()
    }
}
