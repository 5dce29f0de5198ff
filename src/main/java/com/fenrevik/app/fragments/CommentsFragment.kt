/*
 * Shows and posts the comments of one feed item or one sector, picked by the ids in the fragment
 * arguments. onCreate reads those arguments, and onViewCreated binds the views, wires the input,
 * the reply banner and the sort sheet, then starts a CommentsTask whose result arrives in
 * onComments. Sending goes through CommentSendTask to onCommentPosted, which fetches the list
 * again on success, so every successful post ends in onComments and then resetInput. Reply mode
 * lives in parentComment and the highlighted container, and each task start or callback posts a
 * LoadingEvent to show or hide the loading state.
 */
package com.fenrevik.app.fragments

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.activities.MainActivity
import com.fenrevik.app.adapters.CommentAdapter
import com.fenrevik.app.api.comment.CommentSendTask
import com.fenrevik.app.api.comment.CommentsTask
import com.fenrevik.app.api.user.UserNicknameTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.registration.Registration1Fragment
import com.fenrevik.app.models.Comment
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.Sector
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.postRuntimeError
import javax.inject.Inject
import kotlin.jvm.JvmStatic

/**
 * Acts as the listener for the list fetch, the comment send and the adapter's edit and reply
 * actions, so the tasks and CommentAdapter call back into this instance.
 */
class CommentsFragment : BaseFragment(R.layout.fragment_comments), CommentsTask.Response, CommentSendTask.Response,
        CommentAdapter.CommentAction {

    @Inject
    lateinit var settings: Settings

    /**
     * Set when the edit screen is opened, so that onShowView fetches the list again on return and
     * shows the edited text.
     */
    private var wasEditing = false
    /**
     * Factory-built instances set one of feedId and sectorId to 0, and both are passed to every
     * task unchanged.
     */
    private var feedId: Long = 0
    private var sectorId: Long = 0
    private var empty: View? = null
    /**
     * Id of a comment to scroll just past on the first load, or -1 for none; resetInput clears it
     * after each non-empty load.
     */
    private var jumpTo: Long = -1
    private var title: String? = ""
    private var date: String? = ""
    private var content: RecyclerView? = null
    private var comments: CommentAdapter? = null
    private var highlighted: ViewGroup? = null
    private var sortOrderBtn: MaterialButton? = null

    var commentInput: EditText? = null
        private set

    /**
     * -1 means a new top-level comment; any other value is the id of the comment being replied to
     * and is sent along with the text.
     */
    private var parentComment: Long = -1

    enum class SortOrder {
        ALL, RELEVANT, NEWEST
    }

    /**
     * Shown as the button label and as the coloured entry in the sort sheet; changed only through
     * changeSortOrder.
     */
    var sortOrder = SortOrder.ALL

    init {
        isSecured = false
        addToBackStack = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        // `&&` binds tighter than `||`, so this bails out only when there are no arguments or when
        // neither id key is present; one key alone is enough.
        if (args == null || !args.containsKey("feedId") && !args.containsKey("sectorId")) {
            eventBus.post(RuntimeException(getString(R.string.Comments_Error)))
            // Leaves the screen right away after reporting the error, because the fragment has
            // nothing to load.
            activity!!.onBackPressed()
            return
        }

        // A missing key reads as 0, so a bundle with only sectorId gives feedId 0, the same as the
        // factories produce.
        feedId = args.getLong("feedId")
        sectorId = args.getLong("sectorId")
        title = args.getString("title")
        date = args.getString("date")
        jumpTo = args.getLong("jumpTo", -1)
    }

    override fun onViewCreated(ui: UiWrapper<View>, root: View) {
        super.onViewCreated(ui, root)

        highlighted = ui.idAs<ViewGroup>(R.id.highlightedItem).view

        empty = ui.id(R.id.tvCommentsEmpty).view
        // Hidden until onComments receives an empty list.
        empty!!.visibility = View.GONE

        commentInput = ui.idAs<EditText>(R.id.etComment).view
        comments = CommentAdapter(activity!!, this)
        content = ui.idAs<RecyclerView>(R.id.rvComments).view
        sortOrderBtn = ui.idAs<MaterialButton>(R.id.sort_order_btn).view

        content!!.adapter = comments
        ui.id(R.id.ibCommentSend).onClick { sendComment() }
        // The end icon clears the text and any reply target, like after a successful load.
        ui.idAs<TextInputLayout>(R.id.commentTil).view.setEndIconOnClickListener { resetInput() }

        // Users who may not comment here are asked to register or identify first
        commentInput!!.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                return@OnFocusChangeListener
            }

            val arguments = arguments
            // A missing flag counts as not allowed; sector items always pass false.
            val commentsEnabled = arguments?.getBoolean("canComment") ?: false
            if (!commentsEnabled) {
                // Registered, identified users whose retake status is RETAKE_OK may type even when
                // the item's flag is false.
                if (settings.isRegistered && settings.isIdentified && settings.retake == UserStatus.RETAKE_OK) {
                    return@OnFocusChangeListener
                }

                val dialogView = layoutInflater.inflate(R.layout.dialog_unregistered_comments, null)
                // A registered user who is not yet identified gets the same dialog, with the
                // button worded to ask for identification.
                if (settings.isRegistered) {
                    dialogView.findViewById<Button>(R.id.register).setText(R.string.unregistered_comments_dialog_identify)
                }

                // Not cancelable, so only the two buttons close it. On dismiss the keyboard is
                // hidden and focus is cleared, so the next tap on the input runs this check again.
                val dialog = AlertDialog.Builder(context!!)
                        .setView(dialogView)
                        .setCancelable(false)
                        .setOnDismissListener {
                            if (commentInput != null) {
                                Keyboard.hide(commentInput)
                                commentInput!!.clearFocus()
                            }
                        }
                        .create()
                dialogView.findViewById<View>(R.id.close).setOnClickListener { dialog.dismiss() }
                dialogView.findViewById<View>(R.id.register).setOnClickListener {
                    dialog.dismiss()

                    // Registered users go to the activity's identification flow; others are sent
                    // to the first registration screen through the event bus.
                    if (settings.isRegistered) {
                        (activity as MainActivity?)!!.runIfIdentified(null)
                    } else {
                        eventBus.post(Registration1Fragment())
                    }
                }
                dialog.show()
            }
        }
        // The sheet is inflated fresh on each tap, so the colours below always reflect the current
        // sortOrder.
        sortOrderBtn!!.setOnClickListener { view ->
            val dialogView = layoutInflater.inflate(R.layout.fragment_comments_sort_order, null)

            val dialog = BottomSheetDialog(requireContext())
            dialog.setContentView(dialogView)
            dialog.show()

            dialogView.findViewById<View>(R.id.sort_order_all).setOnClickListener { v ->
                changeSortOrder(SortOrder.ALL)
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.sort_order_relevant).setOnClickListener { v ->
                changeSortOrder(SortOrder.RELEVANT)
                dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.sort_order_newest).setOnClickListener { v ->
                changeSortOrder(SortOrder.NEWEST)
                dialog.dismiss()
            }


            // The entry matching the current order is drawn in the primary colour and the others
            // in the normal text colour.
            dialogView.findViewById<TextView>(R.id.sort_order_all_title)
                    .setTextColor(ContextCompat.getColor(requireContext(),
                            if (sortOrder == SortOrder.ALL) R.color.color_primary else R.color.text_color_primary))
            dialogView.findViewById<TextView>(R.id.sort_order_all_description)
                    .setTextColor(ContextCompat.getColor(requireContext(),
                            if (sortOrder == SortOrder.ALL) R.color.color_primary else R.color.text_color_primary))
            dialogView.findViewById<TextView>(R.id.sort_order_relevant_title)
                    .setTextColor(ContextCompat.getColor(requireContext(),
                            if (sortOrder == SortOrder.RELEVANT) R.color.color_primary else R.color.text_color_primary))
            dialogView.findViewById<TextView>(R.id.sort_order_relevant_description)
                    .setTextColor(ContextCompat.getColor(requireContext(),
                            if (sortOrder == SortOrder.RELEVANT) R.color.color_primary else R.color.text_color_primary))
            dialogView.findViewById<TextView>(R.id.sort_order_newest_title)
                    .setTextColor(ContextCompat.getColor(requireContext(),
                            if (sortOrder == SortOrder.NEWEST) R.color.color_primary else R.color.text_color_primary))
            dialogView.findViewById<TextView>(R.id.sort_order_newest_description)
                    .setTextColor(ContextCompat.getColor(requireContext(),
                            if (sortOrder == SortOrder.NEWEST) R.color.color_primary else R.color.text_color_primary))
        }

        // Sets the button label for the current order, which is ALL on a new instance.
        changeSortOrder(sortOrder)

        // Turns loading on; onComments turns it off on every outcome.
        eventBus.post(LoadingEvent(true))
        CommentsTask(feedId, sectorId, this, app).execute()

        // Asks for a nickname once per user until settings record that it was set.
        if (!settings.isNicknameSet) {
            val dialogView = layoutInflater.inflate(R.layout.dialog_set_nickname, null)
            val dialog = AlertDialog.Builder(activity!!)
                    .setView(dialogView)
                    .create()
            dialogView.findViewById<View>(R.id.close).setOnClickListener { dialog.dismiss() }

            val input = dialogView.findViewById<EditText>(R.id.nickname)
            input.setText(settings.nickname)
            val errorLabel = dialogView.findViewById<TextView>(R.id.nickname_label)
            dialogView.findViewById<View>(R.id.submit).setOnClickListener {
                // Trims every character up to and including space, so tabs and newlines count as
                // blank too.
                val newNickname = input.text.toString().trim { it <= ' ' }
                errorLabel.visibility = View.GONE

                // Confirming the stored nickname unchanged marks it as set without a network call.
                if (newNickname.isNotEmpty() && newNickname == settings.nickname) {
                    settings.nicknameWasSet()
                    dialog.dismiss()
                    return@setOnClickListener
                }

                if (newNickname.isEmpty()) {
                    errorLabel.setText(R.string.set_nickname_empty)
                    errorLabel.visibility = View.VISIBLE
                    return@setOnClickListener
                }

                eventBus.post(LoadingEvent(true))
                UserNicknameTask(newNickname, object : UserNicknameTask.Response {
                    override fun onNicknameChanged(nickname: String?, changed: Boolean, error: String?) {
                        eventBus.post(LoadingEvent(false))

                        // Any refusal shows the already-taken message and keeps the dialog open
                        // for another try.
                        if (!changed) {
                            errorLabel.setText(R.string.set_nickname_already_taken)
                            errorLabel.visibility = View.VISIBLE
                            return
                        }

                        // Stores the nickname returned by the call, then records that it was set.
                        settings.putNickname(nickname)
                        settings.nicknameWasSet()
                        dialog.dismiss()
                    }
                }).execute()
            }
            dialog.show()
        }
    }

    /**
     * Also called on return from the edit screen, which is why the refresh is placed here.
     */
    override fun onShowView() {
        super.onShowView()
        setActionBarTitle(R.string.Comments_Title)

        if (wasEditing) {
            wasEditing = false

            CommentsTask(feedId, sectorId, this, app).execute()
        }
    }

    /**
     * Drops the view references and detaches the adapter, so no view is kept after destruction.
     * Resetting parentComment keeps reply mode from carrying over into a recreated view.
     */
    override fun onDestroyView() {
        empty = null

        if (content != null) {
            content!!.adapter = null
        }

        content = null
        commentInput = null
        highlighted = null

        parentComment = -1

        super.onDestroyView()
    }

    /**
     * Only whitespace-only input is rejected; the text is sent untrimmed.
     */
    private fun sendComment() {
        if (commentInput == null) {
            return
        }

        val comment = commentInput!!.text.toString()
        if (comment.trim { it <= ' ' }.isEmpty()) {
            postRuntimeError(eventBus, getString(R.string.Comments_ContentError))
            return
        }

        eventBus.post(LoadingEvent(true))
        // With parentComment at -1 this posts a top-level comment, otherwise a reply.
        CommentSendTask(feedId, sectorId, parentComment, comment, this).execute()
    }

    /**
     * Leaves reply mode, clears jumpTo so later refreshes do not jump, and removes the reply
     * banner.
     */
    private fun resetInput() {
        if (commentInput == null) {
            return
        }

        Keyboard.hide(commentInput)
        commentInput!!.setText(null as CharSequence?)
        commentInput!!.setHint(R.string.Comments_LeaveAComment)
        commentInput!!.clearFocus()
        parentComment = -1
        jumpTo = -1

        if (highlighted == null) {
            return
        }

        highlighted!!.removeAllViews()
        ui!!.id(R.id.highlightedContainer).gone()
    }

    /**
     * Flags the refresh for when this screen is shown again, then opens the editor through the
     * event bus.
     */
    override fun onEdit(comment: Comment, position: Int) {
        wasEditing = true
        eventBus.post(CommentEditFragment.forComment(comment))
    }

    override fun onReply(comment: Comment, position: Int) {
        // Works only when no reply is in progress; a second reply tap is ignored until resetInput
        // runs.
        if (commentInput != null && parentComment == -1L) {
            commentInput!!.setText(null as CharSequence?)
            commentInput!!.setHint(R.string.Comments_ReplyTo)
            parentComment = comment.commentId
            showHighlighted(comment, position)
            Keyboard.show(commentInput)
        }
    }

    /**
     * Builds a fresh view holder from the same adapter (view type 0) and binds it to the tapped
     * position, so the banner looks like the list row.
     */
    private fun showHighlighted(comment: Comment, position: Int) {
        if (highlighted == null) {
            return
        }

        val cell = comments!!.onCreateViewHolder(highlighted!!, 0)
        cell.showComment(position)
        ui!!.id(R.id.highlightedContainer).visible()
        highlighted!!.addView(cell.itemView)
    }

    /**
     * Loading is turned off first, so it is also hidden when the fragment is no longer attached.
     */
    override fun onComments(list: List<Comment>?) {
        eventBus.post(LoadingEvent(false))

        if (!isAdded) {
            return
        }

        // A null list means the fetch failed, and the screen is left as in onCreate.
        if (list == null) {
            eventBus.post(RuntimeException(getString(R.string.Comments_Error)))
            activity!!.onBackPressed()
            return
        }

        val requestFullData: Boolean
        // The empty state returns before resetInput, so text and reply target stay as they were.
        if (list.isEmpty()) {
            if (empty != null) {
                empty!!.visibility = View.VISIBLE
            }
            if (content != null) {
                content!!.adapter = null
            }
            return
        } else {
            if (empty != null) {
                empty!!.visibility = View.GONE
            }
            // True only when the adapter held no items, that is, on the first non-empty load; only
            // then is the adapter attached again and jumpTo used.
            requestFullData = comments!!.isEmpty()
            comments!!.swapItems(list)
            if (content != null && requestFullData) {
                content!!.adapter = comments
            }
        }

        // Scroll to the end of the replied thread on refresh, or just past the requested comment on first load
        var scrollTo = 0
        // On a refresh in reply mode this finds the last item in a run of replies to
        // parentComment. For example, replyTo values [0, 5, 5, 7] with parentComment 5 give
        // scrollTo 2. If the run reaches the end, scrollTo stays at list.size.
        if (!requestFullData) {
            if (parentComment >= 0) {
                scrollTo = list.size
                for (i in 1 until list.size) {
                    if (list[i].replyTo != parentComment && list[i - 1].replyTo == parentComment) {
                        scrollTo = i - 1
                    }
                }
            }
        } else if (jumpTo >= 0) {
            var i = 0
            for (comment in list) {
                if (comment.commentId == jumpTo) {
                    scrollTo = i + 1
                }
                ++i
            }
        }

        // Caps the target at list.size, as happens when jumpTo is the last comment.
        if (scrollTo >= list.size) {
            scrollTo = list.size
        }
        val finalScrollTo = scrollTo

        if (content != null) {
            // The scroll runs 200 ms later, when the view may already be destroyed, hence the
            // second null check.
            content!!.postDelayed({
                if (content != null) {
                    content!!.smoothScrollToPosition(finalScrollTo)
                }
            }, 200)
        }

        // Every non-empty load ends reply mode and clears the input, including the reload after a
        // successful post.
        resetInput()
    }

    /**
     * If the fragment was removed, this only turns loading off, since no refresh will follow.
     */
    override fun onCommentPosted(status: String?) {
        if (!isAdded) {
            eventBus.post(LoadingEvent(false))
            return
        }

        // null: the request failed; "false": the backend refused the comment.
        if (status != "true") {
            eventBus.post(LoadingEvent(false))
            eventBus.post(RuntimeException(getString(R.string.Comments_Error)))

            return
        }

        // Loading stays on here; the new fetch's onComments turns it off.
        CommentsTask(feedId, sectorId, this, app).execute()
    }

    /**
     * Needs the view, because sortOrderBtn is asserted non-null.
     */
    fun changeSortOrder(sortOrder: SortOrder) {
        this.sortOrder = sortOrder
        when (sortOrder) {
            SortOrder.ALL -> sortOrderBtn!!.setText(R.string.comments_sort_order_title_all)
            SortOrder.RELEVANT -> sortOrderBtn!!.setText(R.string.comments_sort_order_title_relevant)
            SortOrder.NEWEST -> sortOrderBtn!!.setText(R.string.comments_sort_order_title_newest)
        }
    }

    companion object {

        @JvmStatic
        fun forFeedItem(feed: Feed, jumpTo: Long): CommentsFragment {
            val args = Bundle()
            args.putLong("feedId", feed.getmId())
            args.putLong("sectorId", 0L)
            args.putString("title", feed.getmTeaserTitle())
            args.putString("date", feed.feedDate)
            args.putLong("jumpTo", jumpTo)
            args.putBoolean("canComment", feed.canComment())

            val fragment = CommentsFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * Same for a sector, with feedId 0 and an empty date. canComment is always false, so
         * focusing the input always runs the registration check.
         */
        fun forSectorItem(sector: Sector, jumpTo: Long): CommentsFragment {
            val args = Bundle()
            args.putLong("feedId", 0L)
            args.putLong("sectorId", sector.getmId())
            args.putString("title", sector.getmTitle())
            args.putString("date", "")
            args.putLong("jumpTo", jumpTo)
            args.putBoolean("canComment", false)

            val fragment = CommentsFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
