package com.fenrevik.app.fragments.quiz

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.activities.MainActivity
import com.fenrevik.app.api.quiz.QuizWinningsTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.registration.Registration1Fragment
import com.fenrevik.app.models.QuizWinning
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.startLoading
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe

class QuizWinningsDetailFragment : BaseFragment(R.layout.fragment_quiz_winnings_detail), QuizWinningsTask.Response {
    @Inject
    var settings: Settings? = null

    init {
        toolbarTitle = R.string.quiz_winnings_action_bar_title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribed only while the view exists, so UserStatus events can update the register
        // buttons. This is paired with the unregister in onDestroyView.
        eventBus.register(this)
    }

    override fun onDestroyView() {
        eventBus.unregister(this)
        super.onDestroyView()
    }

    override fun onShowView() {
        super.onShowView()
        (ui ?: return).run {
            // handle show/hide of register buttons
            id(R.id.register).view.visibility = if (settings!!.isRegistered) View.GONE else View.VISIBLE
            // Complete registration shows only for registered but unidentified users. A registered
            // and identified user sees neither button.
            id(R.id.complete_registration).view.visibility = if (settings!!.isRegistered && !settings!!.isIdentified) View.VISIBLE else View.GONE
            // complete your registration runs identification process on MainActivity
            id(R.id.complete_registration).onClick { (activity as MainActivity?)!!.runIfIdentified(null) }
            // register button starts the registration flow
            id(R.id.register).onClick { eventBus.post(Registration1Fragment()) }
            // remove all old views
            idAs<ViewGroup>(R.id.winnings).view.removeAllViews()
            // hide any message left from an earlier load
            id(R.id.message_title).setVisible(false)
            id(R.id.message_text).setVisible(false)
        }

        // load the winnings data
        startLoading(eventBus)
        QuizWinningsTask(this).execute()
    }

    override fun onQuizWinnings(winnings: List<QuizWinning>?) {
        // whatever the result, the spinner goes away here
        eventBus.post(LoadingEvent(false))
        // Null means failure. An empty list is not an error: it adds no rows and shows no message.
        if (winnings == null) {
            // something went wrong
            context?.let { eventBus.post(RuntimeException(it.getString(R.string.quiz_winnings_error))) }
            return
        }
        // no error
        val ui = ui ?: return
        // Rows are appended here. onShowView empties this container first, so showing the screen
        // again does not duplicate them.
        val winningsLayout = ui.id(R.id.winnings).view as LinearLayout
        var needsExpiringMessage = false
        var needsTooSmallMessage = false
        for (index in winnings.indices) {
            // inflate one view per quiz winning
            val winningsView = LayoutInflater.from(context).inflate(R.layout.layout_quiz_winnings_item, winningsLayout, false)
            val quizWinning = winnings[index]
            winningsView.findViewById<TextView>(R.id.date).text = quizWinning.dateString
            // if message is specified, we set that text and color
            if (quizWinning.message != null) {
                val messageView = winningsView.findViewById<TextView>(R.id.message)
                messageView.text = quizWinning.message
                // status 1 or 4 gets #3C4757, any other status #FF5151
                if (quizWinning.status == 1 || quizWinning.status == 4) messageView.setTextColor(Color.parseColor("#3C4757")) else messageView.setTextColor(Color.parseColor("#FF5151"))
            }
            // amount does not have a specified color
            val amount = winningsView.findViewById<TextView>(R.id.amount)
            amount.text = Currency.format(quizWinning.amount)
            // the first separator has to be hidden
            if (index == 0) winningsView.findViewById<TextView>(R.id.separator).visibility = View.GONE
            // show the view
            winningsLayout.addView(winningsView)
            // set local variables per status
            if (quizWinning.status == 0) needsExpiringMessage = true
            // Status 0 marks a winning as expiring and status 1 as too small. Other statuses set
            // neither flag.
            if (quizWinning.status == 1) needsTooSmallMessage = true
        }
        // do we have any entries that are expiring?
        if (needsExpiringMessage) {
            ui.id(R.id.message_title).setVisible(true)
            ui.id(R.id.message_text).setVisible(true)
            ui.id(R.id.message_text).setText(R.string.quiz_winnings_message_expiring)
        }
        // do we have any entries that are too small to bank?
        if (needsTooSmallMessage) {
            // If both flags are set, this text is written after the expiring one and replaces it
            // in the shared message_text view.
            ui.id(R.id.message_title).setVisible(true)
            ui.id(R.id.message_text).setVisible(true)
            ui.id(R.id.message_text).setText(R.string.quiz_winnings_message_too_small)
        }
    }

    @Subscribe
    fun on(status: UserStatus?) {
        // Events with no status are ignored, and so are events arriving after the view has been
        // destroyed.
        if (status != null && view != null) {
            ui!!.id(R.id.register).view.visibility = if (status.isRegistered) View.GONE else View.VISIBLE
            ui!!.id(R.id.complete_registration).view.visibility = if (status.isRegistered && !status.isIdentified) View.VISIBLE else View.GONE
        }
    }
}
