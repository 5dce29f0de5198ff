/*
 * Lets the user change the text of an existing comment. The forComment factory stores the
 * comment's text and id in the arguments, and onViewCreated reads them back to prefill the field.
 * The continue button checks the text and then starts CommentUpdateTask with this fragment as its
 * callback. onCommentUpdated then either reports an error on the bus or leaves the screen.
 */
package com.fenrevik.app.fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.fenrevik.app.R
import com.fenrevik.app.api.comment.CommentUpdateTask
import com.fenrevik.app.models.Comment
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class CommentEditFragment: BaseFragment(R.layout.fragment_comment_edit), CommentUpdateTask.Response {
    companion object {
        @JvmStatic
        fun forComment(comment: Comment) = CommentEditFragment().apply {
            arguments = Bundle().apply {
                putString("text", comment.comment)
                putLong("cid", comment.commentId)
            }
        }
    }

    init {
        this.isSecured = false
        this.addToBackStack = true
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        // If either argument is missing, the method returns before the click handler is set, so
        // the button does nothing.
        if(arguments == null || !arguments!!.containsKey("text") || !arguments!!.containsKey("cid"))
            return
        val etComment = ui.idAs<EditText>(R.id.etComment).view!!
        etComment.setText(arguments!!.getString("text"))
        // The keyboard is shown 100 ms later through the view's queue, not during view creation.
        etComment.postDelayed({ Keyboard.show(etComment) }, 100)
        val cid = arguments!!.getLong("cid")

        ui.id(R.id.ContinueButton).onClick {
            val text = etComment.text.toString()
            // The trim treats every char up to ' ' as blank, so input such as "  \n" is rejected,
            // while accepted text is sent untrimmed.
            if (text.trim { it <= ' ' }.isEmpty()) {
                val errorMsg = getString(R.string.Comments_ContentError)
                eventBus.post(Validation.Error(errorMsg))
                return@onClick
            }

            eventBus.startLoading()
            CommentUpdateTask(cid, text, this).execute()
        }
    }

    override fun onCommentUpdated(status: String?) {
        // getString and activity need an attached fragment, so a detached fragment only stops the
        // loading indicator.
        if(!isAdded) return eventBus.stopLoading()
        // Only a null status counts as failure; any non-null string, even an empty one, is treated
        // as success and closes the screen.
        if(status == null) {
            eventBus.stopLoading()
            eventBus.post(RuntimeException(getString(R.string.Comments_Error)))
            return
        }
        activity!!.onBackPressed()
    }

    override fun onShowView() {
        super.onShowView()
        setActionBarTitle(R.string.Comments_Edit_Title)
    }
}
