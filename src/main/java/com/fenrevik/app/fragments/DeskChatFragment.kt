/*
 * Runs an info-desk screen with two modes chosen by a toggle group: support, which has a chat
 * input, and announcements. Both modes fill one NotificationAdapter with pages loaded by
 * NotificationsTask. Each load sends the current page token and an announcements flag, and
 * onNotifications receives the list and the token for the next page. A DeskChat connection opens
 * in onShowView and closes in onHideView. Its onReady hands over the Sender that the send button
 * needs, and onMessage appends live messages. Checking the support option at the end of
 * onViewCreated triggers the first page load.
 */
package com.fenrevik.app.fragments

import android.view.View
import android.widget.EditText
import androidx.core.view.postDelayed
import androidx.recyclerview.widget.RecyclerView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.adapters.NotificationAdapter
import com.fenrevik.app.api.notification.NotificationsTask
import com.fenrevik.app.api.websocket.DeskChat
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.models.DeskChatMessage
import com.fenrevik.app.models.Notification
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.onSubmit
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.ButtonToggleGroup
import com.fenrevik.app.widgets.OwnAlertDialogBuilder
import javax.inject.Inject

class DeskChatFragment : BaseFragment(R.layout.fragment_desk_chat), NotificationsTask.Response, DeskChat.OnMessage {
    init {
        this.isSecured = false
        this.toolbarTitle = R.string.DeskChat_Title
        this.addToBackStack = true
    }

    @Inject
    private lateinit var settings: Settings

    /**
     * One adapter holds both the paged notifications and the chat messages added by onMessage.
     */
    private val adapter = NotificationAdapter()
    /**
     * Stays null until onReady supplies a sender, and is reset in onHideView; the send button
     * depends on it.
     */
    private var connection: DeskChat.Sender? = null
    private var chat: DeskChat? = null
    /**
     * Page token from the last result; null means there is no further page to pull.
     */
    private var nextPage: String? = null

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        (ui.view(R.id.notificationContent) as RecyclerView).adapter = this.adapter

        val pull = ui.view(R.id.srPullDown) as SwipyRefreshLayout
        pull.setOnRefreshListener { _ ->
            if (nextPage == null) {
                // With no next page the pull gesture is stopped and disabled instead of starting a
                // request.
                pull.isRefreshing = false
                pull.isEnabled = false
                return@setOnRefreshListener
            }

            // Loads the page after nextPage in whichever mode is currently checked.
            NotificationsTask(
                nextPage,
                ui.id(R.id.info_desk_option_announcements).isChecked,
                this
            ).execute()
        }

        if (settings.showInfoDeskInfo()) {
            val popup = OwnAlertDialogBuilder(
                context!!,
                OwnAlertDialogBuilder.Style.NORMAL,
                getString(R.string.intro_popup_infodesk_title),
                getString(R.string.intro_popup_infodesk_message)
            )
            popup.addAction(
                getString(R.string.button_next),
                OwnAlertDialogBuilder.ActionStyle.FILLED
            ) {

            }
            popup.create().show()
        }

        val input = ui.view(R.id.etResponse) as EditText

        // Keyboard submit goes through the send button click, so both paths share the same send
        // logic.
        input.onSubmit {
            ui.id(R.id.ibResponseSend).view.performClick()
        }
        input.setOnFocusChangeListener { v, _ ->
            v.postDelayed(250) {
                scrollToBottom()
            }
        }

        ui.id(R.id.ibResponseSend).onClick {
            val conn = connection
            // Before onReady or after the view is hidden there is no sender, so a runtime error is
            // posted instead of sending.
            if (conn == null) {
                this.eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
            } else {
                conn.send(input.text.toString())
                input.setText("")
            }
        }

        val group = ui.view(R.id.info_desk_toggle_group) as ButtonToggleGroup
        group.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) {
                return@addOnButtonCheckedListener
            }

            // The list is emptied and loading starts again from the first page with a null token
            // for the chosen mode.
            adapter.clearData()

            eventBus.post(LoadingEvent(true))
            eventBus.post(LoadingEvent(true))

            when (checkedId) {
                R.id.info_desk_option_support -> {
                    ui.id(R.id.info_desk_input_box).visible()
                    NotificationsTask(null, false, this).execute()
                }
                R.id.info_desk_option_announcements -> {
                    ui.id(R.id.info_desk_input_box).gone()
                    NotificationsTask(null, true, this).execute()
                }
                else -> {
                    throw IllegalStateException("Unknown button pressed.")
                }
            }
        }

        // Checking support fires the listener above, which shows the input box and requests the
        // first support page.
        group.check(R.id.info_desk_option_support)
    }

    override fun onShowView() {
        super.onShowView()
        eventBus.post(LoadingEvent(true))
        this.chat = DeskChat(this)
    }

    override fun onHideView() {
        // Closes the socket and drops the sender when the view is hidden; onShowView opens a new
        // one.
        if (this.chat != null) {
            this.chat!!.close()
            this.chat = null
        }

        this.connection = null
        super.onHideView()
    }

    override fun onNotifications(notifications: List<Notification>?, nextPage: String?) {
        eventBus.stopLoading()
        // Loading is stopped before this check, so a result that arrives without a view still ends
        // the loading state.
        val ui = this.ui ?: return

        (ui.view(R.id.srPullDown) as SwipyRefreshLayout).apply {
            this.isRefreshing = false
            // The pull gesture stays enabled only while another page token exists.
            this.isEnabled = nextPage != null
        }
        // A null list means the request failed, so the screen posts an error and navigates back.
        if (notifications == null) {
            eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
            activity?.onBackPressed()
            return
        }
        this.nextPage = nextPage

        // Emptiness is checked before adding, so only the first page scrolls to the bottom; later
        // pages leave the position alone.
        val isEmpty = adapter.isEmpty()
        adapter.addPage(notifications)
        if (isEmpty) {
            scrollToBottom()
        }
    }

    override fun onMessage(message: DeskChatMessage) {
        adapter.addMessage(message)
        scrollToBottom()
    }

    override fun onReady(connection: DeskChat.Sender?) {
        eventBus.stopLoading()

        // The sender can arrive after the fragment is detached, and then it is ignored.
        if (!isAdded) return

        if (connection == null) {
            eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
            activity?.onBackPressed()
        } else {
            this.connection = connection
        }
    }

    internal fun scrollToBottom() {
        val recyclerView = ui?.view(R.id.notificationContent) as? RecyclerView ?: return
        // An empty adapter gives -1, which is raised to 0, so the target position is never
        // negative.
        recyclerView.smoothScrollToPosition((adapter.itemCount - 1).coerceAtLeast(0))
    }
}
