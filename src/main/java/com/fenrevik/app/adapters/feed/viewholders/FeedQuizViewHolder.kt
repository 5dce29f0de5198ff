/*
 * Drives a quiz card through six panels: question, explanation, wrong answer, and a money, joker
 * or item win. setupFields chooses the first panel from the feed. A stored quizExplanation means
 * the quiz was already answered, so the explanation shows; otherwise the question and its three
 * answers show. Tapping an answer starts QuizAnswerTask with this holder as its Response. The
 * callback that comes back saves the explanation to DbCache and to the feed, then switches panels.
 * Every panel change first calls resetLayouts, so only one panel is visible at a time.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.activities.MainActivity
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.api.feed.QuizAnswerTask
import com.fenrevik.app.dbcache.DbCache
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.ContentsFragment
import com.fenrevik.app.models.Feed
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.extractActivity
import com.fenrevik.app.utils.goToRegistration
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.stopLoading
import javax.inject.Inject
import kotlin.math.roundToInt

class FeedQuizViewHolder(itemView: View, feedListener: FeedItemSelectedListener) : FeedViewHolder(itemView, feedListener, null), QuizAnswerTask.Response {

    /**
     * Injected lateinit fields. They must be assigned before setupFields or any click handler
     * runs, or reading them throws UninitializedPropertyAccessException.
     */
    @Inject
    private lateinit var db: DbCache

    @Inject
    private lateinit var settings: Settings

    private val questionLayout: View = itemView.findViewById(R.id.question_layout)
    private val explanationLayout: View = itemView.findViewById(R.id.explanation_layout)
    private val wrongAnswerLayout: View = itemView.findViewById(R.id.wrong_answer_layout)
    private val winMoneyLayout: View = itemView.findViewById(R.id.money_win_layout)
    private val winJokerLayout: View = itemView.findViewById(R.id.joker_win_layout)
    private val winItemLayout: View = itemView.findViewById(R.id.item_win_layout)

    private val question = itemView.findViewById<TextView>(R.id.question_text)
    private val answer1 = itemView.findViewById<TextView>(R.id.answer_1)
    private val answer2 = itemView.findViewById<TextView>(R.id.answer_2)
    private val answer3 = itemView.findViewById<TextView>(R.id.answer_3)

    private val explanationText = itemView.findViewById<TextView>(R.id.explanation_text)
    private val explanationLogo = itemView.findViewById<SimpleDraweeView>(R.id.explanation_logo)
    private val explanationContinueButton = itemView.findViewById<TextView>(R.id.explanation_button_continue)

    private val wrongAnswerLogo = itemView.findViewById<SimpleDraweeView>(R.id.wrong_answer_logo)

    private val moneyWinAmount = itemView.findViewById<TextView>(R.id.money_win_amount)
    private val moneyWinRegisterButton = itemView.findViewById<View>(R.id.money_win_register_button)
    private val moneyWinDisclaimer = itemView.findViewById<TextView>(R.id.money_win_disclaimer)

    private val jokerWinAmount = itemView.findViewById<TextView>(R.id.joker_win_amount)

    private val itemWinPicture = itemView.findViewById<SimpleDraweeView>(R.id.item_win_picture)

    init {

        // The wrong-answer panel's continue button leads to the explanation. The explanation's own
        // continue button is hidden because no further step follows.
        itemView.findViewById<TextView>(R.id.wrong_answer_button_continue).setOnClickListener {
            resetLayouts()
            explanationLayout.visibility = View.VISIBLE
            explanationContinueButton.visibility = View.GONE
        }

        moneyWinRegisterButton.setOnClickListener {
            // Registered but unidentified users go through MainActivity.runIfIdentified.
            // Unregistered users go to registration. Users who are both registered and identified
            // get no action, and setupFields hides the button for them anyway.
            if (settings.isRegistered && !settings.isIdentified) {
                val activity = itemView.context.extractActivity()
                (activity as? MainActivity)?.runIfIdentified(null)
            } else if (!settings.isRegistered) {
                eventBus.goToRegistration()
            }
        }

        // Opens the company's contents only when the feed and its companyId are non-null;
        // otherwise the tap does nothing.
        explanationLogo.setOnClickListener { feed?.companyId?.toLong()?.let { id ->
            eventBus.post(ContentsFragment.fromCompanyId(id))
        } }

        wrongAnswerLogo.setOnClickListener { feed?.companyId?.toLong()?.let { id -> eventBus.post(ContentsFragment.fromCompanyId(id)) } }
    }

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)
        resetLayouts()

        // Set on every bind because holders are recycled: the register prompt stays shown unless
        // the user is both registered and identified.
        if (!settings.isRegistered || !settings.isIdentified) {
            moneyWinRegisterButton.visibility = View.VISIBLE
            moneyWinDisclaimer.setText(R.string.feed_quiz_item_money_win_please_register)
        } else {
            moneyWinRegisterButton.visibility = View.GONE
            moneyWinDisclaimer.setText(R.string.feed_quiz_item_money_win_disclaimer)
        }

        explanationLogo.setImageURI(feed.companyLogo)
        wrongAnswerLogo.setImageURI(feed.companyLogo)

        // With no quiz, every panel stays hidden after resetLayouts.
        feed.quiz?.also { quiz ->
            if (feed.quizExplanation != null) {
                explanationLayout.visibility = View.VISIBLE
                explanationText.text = feed.quizExplanation
                explanationContinueButton.visibility = View.GONE
            } else {
                questionLayout.visibility = View.VISIBLE
                question.text = quiz.question
                answer1.text = quiz.answer1
                answer2.text = quiz.answer2
                answer3.text = quiz.answer3

                // Answers are sent as positions 1 to 3. The listeners are reassigned on each bind
                // so they capture the current quiz's id.
                answer1.setOnClickListener {
                    eventBus.post(LoadingEvent(true))
                    QuizAnswerTask(quiz.id, 1, this).execute()
                }
                answer2.setOnClickListener {
                    eventBus.post(LoadingEvent(true))
                    QuizAnswerTask(quiz.id, 2, this).execute()
                }
                answer3.setOnClickListener {
                    eventBus.post(LoadingEvent(true))
                    QuizAnswerTask(quiz.id, 3, this).execute()
                }
            }
        }
    }

    private fun resetLayouts() {
        questionLayout.visibility = View.GONE
        explanationLayout.visibility = View.GONE
        wrongAnswerLayout.visibility = View.GONE
        winMoneyLayout.visibility = View.GONE
        winJokerLayout.visibility = View.GONE
        winItemLayout.visibility = View.GONE
    }

    /**
     * A correct answer shows the explanation with no continue button. A wrong answer shows the
     * wrong-answer panel, which reaches the explanation through its own button. Saving the
     * explanation makes later binds open straight on the explanation.
     */
    override fun onShowJustExplanation(quizId: Long, explanation: String, correct: Boolean) {
        eventBus.stopLoading()
        explanationText.text = explanation

        db.setQuizAnswered(quizId, explanation)
        feed?.quizExplanation = explanation

        resetLayouts()
        if (correct) {
            explanationLayout.visibility = View.VISIBLE
            explanationContinueButton.visibility = View.GONE
        } else {
            wrongAnswerLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Win callbacks show the explanation first, with a continue button. Tapping it swaps to the
     * win panel and removes its own listener, so a second tap cannot repeat the swap.
     */
    override fun onMoneyWin(quizId: Long, explanation: String, amount: Double) {
        eventBus.stopLoading()
        explanationText.text = explanation


        db.setQuizAnswered(quizId, explanation)
        feed?.quizExplanation = explanation

        resetLayouts()
        explanationLayout.visibility = View.VISIBLE
        explanationContinueButton.visibility = View.VISIBLE
        explanationContinueButton.setOnClickListener {
            resetLayouts()
            it.setOnClickListener(null)
            winMoneyLayout.visibility = View.VISIBLE
            // The amount is formatted through Currency.format only when the panel is revealed,
            // using the amount captured by this callback.
            moneyWinAmount.text = Currency.format(amount)
        }
    }

    override fun onJokerWin(quizId: Long, explanation: String, amount: Double) {
        eventBus.post(LoadingEvent(false))
        explanationText.text = explanation

        db.setQuizAnswered(quizId, explanation)
        feed?.quizExplanation = explanation

        resetLayouts()
        explanationLayout.visibility = View.VISIBLE
        explanationContinueButton.visibility = View.VISIBLE
        explanationContinueButton.setOnClickListener {
            resetLayouts()
            it.setOnClickListener(null)
            winJokerLayout.visibility = View.VISIBLE
            // The joker count is rounded before formatting into the string resource, so 4.4 shows
            // as 4 and 4.6 as 5.
            jokerWinAmount.text = itemView.resources.getString(R.string.feed_quiz_item_joker_win_amount, amount.roundToInt().toString())
        }
    }

    /**
     * Same two-step reveal as the money win, except the win panel loads the item picture from
     * imageUrl.
     */
    override fun onItemWin(quizId: Long, explanation: String, imageUrl: String) {
        eventBus.post(LoadingEvent(false))
        explanationText.text = explanation

        db.setQuizAnswered(quizId, explanation)
        feed?.quizExplanation = explanation

        resetLayouts()
        explanationLayout.visibility = View.VISIBLE
        explanationContinueButton.visibility = View.VISIBLE
        explanationContinueButton.setOnClickListener {
            resetLayouts()
            it.setOnClickListener(null)
            winItemLayout.visibility = View.VISIBLE
            itemWinPicture.setImageURI(imageUrl)
        }
    }

    /**
     * Only loading is stopped and a generic error is posted. The panels are left as they were, so
     * the question stays on screen and can be answered again.
     */
    override fun onError(e: Exception) {
        eventBus.stopLoading()
        eventBus.postRuntimeError(itemView.resources.getString(R.string.ErrorDialog_Text))
    }

    override fun onClick(v: View?) {
        // Clicks on the quiz card itself are ignored
    }

}
