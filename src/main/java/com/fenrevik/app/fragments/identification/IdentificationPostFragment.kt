/*
 * Screen shown while the user completes identification at a post office. It links to the barcode
 * and outlet screens and polls the server for the user's status. queueUserStatusRefresh schedules
 * a poll three seconds later through the view's UiWrapper. Each result is posted sticky on the
 * event bus, and a further poll is queued while the user is still unidentified; statusPolling
 * records whether such a chain is live. The on(UserStatus) subscriber is registered for the view's
 * lifetime and intercepts each status. Once the user is identified, it stores the status and moves
 * on to either a retake or a success screen. onResume restarts a chain that stopped while the
 * fragment was paused.
 */
package com.fenrevik.app.fragments.identification

import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.user.UserStatusResponseInterface
import com.fenrevik.app.api.user.UserStatusTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.RetakeFragment
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import javax.inject.Inject
import org.apache.commons.lang3.StringUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IdentificationPostFragment : BaseFragment(R.layout.fragment_identification_post) {

    @Inject
    private lateinit var settings: Settings

    /**
     * Any touch event other than a move sets this back to true.
     */
    private var hideKeyboardOnMove = true

    // True while a status poll is queued or running, and after the user is identified
    private var statusPolling = false

    init {
        toolbarTitle = R.string.Post_ActionBar_Title
        screenName = "Post Ident"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        eventBus.register(this)

        // Setting statusPolling here means the onResume that follows view creation does not queue
        // a second chain.
        queueUserStatusRefresh()

        ui.id(R.id.PostBarcodeButton).onClick {
            eventBus.post(PostBarcodeFragment())
        }
        ui.id(R.id.PostOutletsButton).onClick { eventBus.post(PostOutletsFragment()) }
        
        val introWrapper = ui.id(R.id.label_post_message_intro)
        val messageIntro = getString(R.string.Post_MessageIntro)
        introWrapper.setSpannedText(messageIntro)
        val infoWrapper = ui.id(R.id.label_post_message_info)
        val messageInfo = getString(R.string.Post_MessageInfo)
        infoWrapper.setSpannedText(messageInfo)

        // Dragging the scroll view hides the keyboard, and returning false lets the scroll view
        // still scroll.
        ui.idAs<NestedScrollView>(R.id.Post_Scroll).view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                if (hideKeyboardOnMove) {
                    Keyboard.hide(ui.id(R.id.Post_Scroll).view)
                }
            } else {
                hideKeyboardOnMove = true
            }
            false
        }
    }

    // Polls the user status every 3 seconds until the user is identified
    fun queueUserStatusRefresh() {
        // ui!! throws if this runs while the fragment has no view. While not resumed, the schedule
        // stops and onResume starts it again.
        statusPolling = true
        // The captured wrapper identifies this view instance, so callbacks that fire after the
        // view is destroyed or recreated see a different ui and exit.
        val wrapper = ui!!
        wrapper.postCallback(3000, Runnable {
            if (ui !== wrapper) {
                return@Runnable
            }
            // When the delay ends while paused, the chain ends and the flag is cleared so onResume
            // can start a new one.
            if (!isResumed) {
                statusPolling = false
            } else {
                UserStatusTask(UserStatusResponseInterface { userStatus ->
                    if (ui !== wrapper) {
                        return@UserStatusResponseInterface
                    }
                    if (isResumed && userStatus != null) {
                        eventBus.postSticky(userStatus)
                        // When the user is identified, no poll is queued but statusPolling stays
                        // true, so onResume does not restart polling.
                        if (!userStatus.getmIdentified()) {
                            queueUserStatusRefresh()
                        }
                    } else if (isResumed) {
                        // A null status while resumed counts as a failed poll and simply retries
                        // after another three seconds.
                        queueUserStatusRefresh()
                    } else {
                        statusPolling = false
                    }
                }).execute(null as String?)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (!statusPolling) {
            queueUserStatusRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending callbacks from the old view exit on their own, so the flag is cleared for the
        // next view.
        statusPolling = false
        eventBus.unregister(this)
    }

    /**
     * Highest priority on the posting thread lets this run first, and cancelEventDelivery keeps
     * lower-priority subscribers from seeing the status.
     */
    @Subscribe(priority = Int.MAX_VALUE, threadMode = ThreadMode.POSTING)
    fun on(userStatus: UserStatus) {
        eventBus.cancelEventDelivery(userStatus)
        if (userStatus.getmIdentified()) {
            settings.saveUserStatus(userStatus)
            // The token is overwritten only when the status carries a non-empty one.
            if (StringUtils.isNotEmpty(userStatus.getmToken())) {
                settings.putToken(userStatus.getmToken())
            }

            // Any retake value other than RETAKE_OK opens the retake screen for that value.
            if (userStatus.retake != UserStatus.RETAKE_OK) {
                eventBus.post(RetakeFragment.create(userStatus.retake))
            } else {
                logCompletedRegistration("full_post")
                eventBus.post(PostSuccessFragment())
            }
        }
    }
}
