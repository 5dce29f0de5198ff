/*
 * Shows a benefits screen as one RecyclerView list built from a single Benefits object that
 * GetBenefitsTask fetches. The fragment reloads that object each time its view is shown and hands
 * it to the inner Adapter. The adapter derives the row count and every row type from it: challenge
 * rows first, then one quiz slot, one fund-stock row, then promotion rows. The quiz slot picks one
 * of five holders from the benefits flags and the time left before the quiz starts. Holders that
 * implement WithCountdown run a one-second repeating runnable only while attached to the window,
 * and most buttons post new fragment instances on an injected EventBus.
 */
package com.fenrevik.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.adapters.companies.IndustriesAdapter
import com.fenrevik.app.api.benefits.GetBenefitsTask
import com.fenrevik.app.fragments.companies.IndustriesFragment
import com.fenrevik.app.fragments.profile.ProfileFragment
import com.fenrevik.app.fragments.profile.ProfileInvitesFragment
import com.fenrevik.app.fragments.quiz.QuizFragment
import com.fenrevik.app.models.Benefits
import com.fenrevik.app.models.QuizData
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.Di
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.extractActivity
import com.fenrevik.app.utils.openUrl
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.OwnAlertDialogBuilder
import com.fenrevik.app.widgets.ProfileCircleView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

class BenefitsFragment : BaseFragment(R.layout.fragment_benefits) {

    /**
     * Created with the fragment rather than with its view, so the last loaded benefits stay in the
     * adapter when the view is rebuilt and is attached again in onViewCreated.
     */
    private val adapter = Adapter()

    @Inject
    private lateinit var settings: Settings

    init {
        toolbarTitle = R.string.benefits_title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        val recyclerView: RecyclerView = ui.view(R.id.data)
        recyclerView.adapter = adapter

        // The intro dialog appears only when the injected settings report it should; its single
        // Next action has an empty handler.
        if (settings.showBenefitsInfo()) {
            OwnAlertDialogBuilder(context!!, OwnAlertDialogBuilder.Style.NORMAL,
                    getString(R.string.intro_popup_benefits_title),
                    getString(R.string.intro_popup_benefits_message)
            ).apply {
                addAction(getString(R.string.button_next), OwnAlertDialogBuilder.ActionStyle.FILLED) {}
            }.create().show()
        }
    }

    /**
     * Runs on every show, so the list is refetched each time the screen becomes visible, not only
     * on first creation.
     */
    override fun onShowView() {
        super.onShowView()
        loadData()

        // The toolbar info button posts a new BenefitsInfoFragment on the event bus.
        setDefaultToolbarActionButton(R.drawable.ic_info_feather, R.string.benefits_title) {
            eventBus.post(BenefitsInfoFragment())
        }
    }

    /**
     * Public so QuizHolder can trigger a reload when the quiz gets close. The loading indicator is
     * stopped in the callback for both outcomes before the result is checked.
     */
    fun loadData() {
        startLoading(eventBus)
        GetBenefitsTask { benefits ->
            stopLoading(eventBus)
            // A null result is treated as a failed load: an error is posted and the screen is left
            // through the back action, so the old adapter contents are not updated.
            if (benefits == null) {
                postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
                activity?.onBackPressed()
            } else {
                adapter.benefits = benefits
            }
        }.execute()
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Every count and view type depends on this object, so each assignment refreshes the whole
         * list.
         */
        var benefits: Benefits? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * With N challenges the quiz slot is at position N and the fund-stock row at N+1. Example:
         * 3 challenges and 2 promotions give positions 0–2 challenge, 3 quiz, 4 fund stock and 5–6
         * promotion. With no benefits loaded, position 0 is QUIZ_CONSTRUCTION and position 1 is
         * FUND_STOCK.
         */
        override fun getItemViewType(position: Int): Int = when {
            position < getChallengesCount() -> CHALLENGE
            position == getChallengesCount() -> {
                when {
                    // Inactive or missing benefits win over the version check, which wins over any
                    // time check.
                    benefits?.active != true -> QUIZ_CONSTRUCTION
                    benefits?.checkVersion() != true -> QUIZ_VERSION
                    else -> {
                        val currentTime = System.currentTimeMillis()
                        val quizTime = benefits?.quiz?.startDate?.time ?: 0L
                        // Integer division truncates, so a quiz 240 s away gives QUIZ_COUNTDOWN,
                        // one 600 s away gives QUIZ, and a missing start date (time 0) gives a
                        // negative difference and QUIZ_LATE.
                        val diffSeconds = (quizTime - currentTime) / 1000
                        when {
                            diffSeconds <= 0 -> QUIZ_LATE
                            diffSeconds <= 5 * 60 -> QUIZ_COUNTDOWN
                            else -> QUIZ
                        }
                    }
                }
            }
            position == getChallengesCount() + 1 -> FUND_STOCK
            else -> PROMOTION
        }

        /**
         * The view type ids come from the companion constants and must match those returned by
         * getItemViewType; any other id throws.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
            CHALLENGE -> ViewHolder.ChallengeHolder(parent)
            QUIZ_LATE -> ViewHolder.QuizTooLateHolder(parent)
            QUIZ_COUNTDOWN -> ViewHolder.QuizCountdownHolder(parent)
            QUIZ -> ViewHolder.QuizHolder(parent, this@BenefitsFragment)
            QUIZ_VERSION -> ViewHolder.QuizVersionHolder(parent)
            QUIZ_CONSTRUCTION -> ViewHolder.QuizConstructionHolder(parent)
            FUND_STOCK -> ViewHolder.FundStockHolder(parent)
            PROMOTION -> ViewHolder.PromotionHolder(parent)
            else -> throw IllegalStateException("Unknown view type $viewType")
        }

        /**
         * Countdown runnables run only while a holder is on screen. Attaching starts the
         * self-reposting chain and detaching removes the pending callback, which stops it.
         */
        override fun onViewAttachedToWindow(holder: ViewHolder) {
            if (holder is ViewHolder.WithCountdown) {
                holder.startCountdown()
            }
        }

        override fun onViewDetachedFromWindow(holder: ViewHolder) {
            if (holder is ViewHolder.WithCountdown) {
                holder.stopCountdown()
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Nothing is bound until benefits arrive, so the two fixed rows stay in their inflated
            // state before the first load.
            val benefits = benefits ?: return
            when (holder) {
                is ViewHolder.ChallengeHolder -> holder.challenge = benefits.challenges[position]
                is ViewHolder.QuizCountdownHolder -> holder.quiz = benefits.quiz
                is ViewHolder.QuizHolder -> holder.quiz = benefits.quiz
                is ViewHolder.FundStockHolder -> holder.activity = benefits.activity
                is ViewHolder.PromotionHolder -> holder.promotion =
                        benefits.promotions[position - getChallengesCount() - 2]
                else -> {}
            }
        }

        /**
         * Always at least 2, for the quiz slot and the fund-stock row, even when benefits is null.
         */
        override fun getItemCount(): Int = getChallengesCount() + 2 + getPromotionsCount()

        private fun getChallengesCount(): Int = benefits?.challenges?.size ?: 0

        private fun getPromotionsCount(): Int = benefits?.promotions?.size ?: 0
    }


    /**
     * The private constructor limits subclasses to the nested holders. Each one inflates its own
     * layout against the parent without attaching it, as RecyclerView requires.
     */
    sealed class ViewHolder private constructor(layout: Int, parent: ViewGroup)
        : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {

        /**
         * Implemented by the holders whose text or type depends on the current time, so the
         * adapter can drive them from attach and detach.
         */
        interface WithCountdown {
            fun startCountdown()
            fun stopCountdown()
        }


        class ChallengeHolder(parent: ViewGroup) : ViewHolder(R.layout.item_benefits_community_vote, parent) {

            var challenge: Benefits.Challenge? = null
                set(value) {
                    field = value
                    value ?: return
                    title.text = value.title
                    description.text = value.description
                    action.text = value.CTATitle
                    // Types 3 and 4 get no call-to-action. The click handler below has no target
                    // for them either.
                    if (value.type == 3 || value.type == 4) {
                        separator.visibility = View.GONE
                        action.visibility = View.GONE
                    } else {
                        separator.visibility = View.VISIBLE
                        action.visibility = View.VISIBLE
                    }

                    // Progress is count out of 100, capped at full: a count of 42 gives 0.42 and
                    // 250 gives 1.0, while the label still shows the raw count.
                    val progress = (value.count / 100f).coerceAtMost(1f)
                    circle.setProgress(progress)
                    circleValue.text = value.count.toString()
                }

            @Inject
            private lateinit var eventbus: EventBus

            private val circle = itemView.findViewById<ProfileCircleView>(R.id.circle)
            private val circleValue = itemView.findViewById<TextView>(R.id.profile_circle_current_360_tv)
            private val title = itemView.findViewById<TextView>(R.id.title)
            private val description = itemView.findViewById<TextView>(R.id.description)
            private val action = itemView.findViewById<MaterialButton>(R.id.action)
            private val separator = itemView.findViewById<View>(R.id.separator)

            init {
                Di.inject(this)

                action.setOnClickListener {
                    challenge?.let {
                        // Types 0–2 open the invites screen and type 5 opens the industry list in
                        // voting mode. All other types do nothing.
                        when (it.type) {
                            0, 1, 2 -> {
                                eventbus.post(ProfileInvitesFragment())
                            }
                            5 -> {
                                eventbus.post(IndustriesFragment(IndustriesAdapter.Selection.VOTING))
                            }
                            else -> {
                                // do nothing
                            }
                        }
                    }
                }

                // The profile circle widget is reused here without its navigation icon and label.
                circle.findViewById<View>(R.id.profile_circle_nav_icon).visibility = View.GONE
                circle.findViewById<View>(R.id.profile_circle_label).visibility = View.GONE
            }

        }

        class QuizConstructionHolder(parent: ViewGroup) : ViewHolder(R.layout.item_benefits_quiz_construction, parent)

        class QuizVersionHolder(parent: ViewGroup) : ViewHolder(R.layout.item_benefits_quiz_version, parent)

        class QuizTooLateHolder(parent: ViewGroup) : ViewHolder(R.layout.item_benefits_quiz_too_late, parent)

        class QuizHolder(parent: ViewGroup, private val fragment: BenefitsFragment)
            : ViewHolder(R.layout.item_benefits_quiz, parent), WithCountdown {
            private val nextQuiz = itemView.findViewById<TextView>(R.id.label_next_quiz)
            private val winnings = itemView.findViewById<TextView>(R.id.label_last_winnings)
            private val sponsor = itemView.findViewById<TextView>(R.id.label_sponsor)
            private val prize = itemView.findViewById<TextView>(R.id.label_prize)

            var quiz: QuizData? = null
                set(value) {
                    field = value
                    value ?: return
                    // All labels are built from string resources with inserted values and rendered
                    // as compact HTML, so the resources may contain markup.
                    prize.text = HtmlCompat.fromHtml(prize.resources
                            .getString(R.string.quiz_item_label_prize, Currency.format(value.amount)),
                            HtmlCompat.FROM_HTML_MODE_COMPACT)
                    nextQuiz.text = HtmlCompat.fromHtml(prize.resources
                            .getString(R.string.quiz_item_label_next_quiz, DATE_FORMAT.format(value.displayDate)),
                            HtmlCompat.FROM_HTML_MODE_COMPACT)
                    // The sponsor line is hidden for a null or blank sponsor.
                    if (value.sponsor.isNullOrBlank()) {
                        sponsor.visibility = View.GONE
                    } else {
                        sponsor.visibility = View.VISIBLE
                        sponsor.text = HtmlCompat.fromHtml(prize.resources
                                .getString(R.string.quiz_item_label_sponsor, value.sponsor),
                                HtmlCompat.FROM_HTML_MODE_COMPACT)
                    }
                    winnings.text = HtmlCompat.fromHtml(prize.resources.getString(R.string.quiz_item_label_last_winnings,
                            value.lastWinners.toString(), Currency.format(value.lastWin)),
                            HtmlCompat.FROM_HTML_MODE_COMPACT)
                }

            @Inject
            private lateinit var eventBus: EventBus

            // Reloads the benefits once the quiz is less than five minutes away
            private val countdownAction: Runnable = object : Runnable { override fun run() {
                val currentTime = System.currentTimeMillis()
                val quizTime = quiz?.startDate?.time ?: 0L
                // A past or missing start date clamps to 0, which is below the threshold, so a
                // reload is triggered.
                val countdown = (quizTime - currentTime).coerceAtLeast(0L)
                if (countdown < (5 * 60 * 1000)) {
                    fragment.loadData()
                }
                // Reposts itself every second until stopCountdown removes it. A reload replaces
                // the benefits, and getItemViewType then re-evaluates the quiz slot, for example
                // turning it into QUIZ_COUNTDOWN.
                itemView.postDelayed(this, 1000L)
            } }

            init {
                Di.inject(this)
                // The FAQ link opens only when an activity can be extracted from the item's
                // context.
                itemView.findViewById<View>(R.id.action_faq).setOnClickListener {
                    itemView.context.extractActivity()?.let {
                        openUrl(it, "https://www.quizapp.example/faq/")
                    }
                }

                itemView.findViewById<View>(R.id.action_joker).setOnClickListener {
                    eventBus.post(ProfileInvitesFragment())
                }
            }

            override fun startCountdown() {
                itemView.post(countdownAction)
            }

            override fun stopCountdown() {
                itemView.removeCallbacks(countdownAction)
            }

        }

        class QuizCountdownHolder(parent: ViewGroup) : ViewHolder(R.layout.item_benefits_quiz_countdown, parent),
                WithCountdown {
            private val countdown: TextView = itemView.findViewById(R.id.quiz_countdown)

            /**
             * This property has no setter, so a newly bound quiz appears in the text only on the
             * runnable's next one-second tick.
             */
            var quiz: QuizData? = null
            @Inject
            private lateinit var eventBus: EventBus

            private val countdownAction: Runnable = object : Runnable { override fun run() {
                val currentTime = System.currentTimeMillis()
                val quizTime = quiz?.startDate?.time ?: 0L
                // The time left is clamped at 0, so a started quiz shows 00:00 instead of a
                // negative value.
                val leftTime = (quizTime - currentTime).coerceAtLeast(0L)
                // Milliseconds left are formatted as a UTC date, so the minutes and seconds read
                // directly: 125000 ms shows 02:05.
                countdown.text = COUNTDOWN_FORMAT.format(Date(leftTime))
                itemView.postDelayed(this, 1000L)
            } }

            init {
                Di.inject(this)
                // The bound quiz is passed to a new QuizFragment as a parcelable under the "data"
                // key. Nothing is posted when no quiz is bound.
                itemView.findViewById<View>(R.id.open_quiz).setOnClickListener {
                    quiz?.let {
                        eventBus.post(QuizFragment().apply {
                            arguments = Bundle().apply {
                                putParcelable("data", it)
                            }
                        })
                    }
                }
            }

            override fun startCountdown() {
                itemView.post(countdownAction)
            }

            override fun stopCountdown() {
                itemView.removeCallbacks(countdownAction)
            }

        }

        class FundStockHolder(parent: ViewGroup) : ViewHolder(R.layout.item_benefits_fund_stock, parent) {

            var activity: Benefits.Activity? = null
                set(value) {
                    field = value
                    value?.let {
                        // Shows the month name of the activity date, in German, together with the
                        // formatted amount.
                        powerUp.text = powerUp.resources.getString(R.string.benefits_powerup_label, MONTH_FORMAT.format(value.date),
                                Currency.format(value.amount))
                    }
                }
            @Inject
            private lateinit var eventBus: EventBus
            private val powerUp = itemView.findViewById<TextView>(R.id.powerup_label)

            init {
                Di.inject(this)
                itemView.findViewById<View>(R.id.action_more).setOnClickListener {
                    eventBus.post(BenefitsInfoFragment())
                }
                itemView.findViewById<View>(R.id.action_profile).setOnClickListener {
                    eventBus.post(ProfileFragment())
                }
            }
        }

        class PromotionHolder(parent: ViewGroup) : ViewHolder(R.layout.item_benefits_tickets, parent) {

            var promotion: Benefits.Promotion? = null
                set(value) {
                    field = value
                    // Reads the field that was just assigned, so a null promotion leaves the
                    // previous texts unchanged.
                    promotion?.let {
                        title.text = it.title
                        description.text = it.description
                    }
                }
            @Inject
            private lateinit var eventbus: EventBus

            private val title = itemView.findViewById<TextView>(R.id.title)
            private val description = itemView.findViewById<TextView>(R.id.description)

            init {
                Di.inject(this)

                itemView.findViewById<MaterialButton>(R.id.action).setOnClickListener {
                    promotion?.let {
                        // The promotion's link is used as a feed id to build the ContentsFragment.
                        eventbus.post(ContentsFragment.fromFeedId(it.link))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * View type ids for the adapter. The six quiz-slot states share one position, so only one
         * of QUIZ_LATE through QUIZ_CONSTRUCTION appears at a time.
         */
        const val CHALLENGE = 0

        const val QUIZ_LATE = 1
        const val QUIZ_COUNTDOWN = 2
        const val QUIZ = 3
        const val QUIZ_VERSION = 4
        const val QUIZ_CONSTRUCTION = 5

        const val FUND_STOCK = 6
        const val PROMOTION = 7

        /**
         * Shared by all holders: day.month.year and 24-hour time for the next quiz date.
         */
        private val DATE_FORMAT = SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMANY)
        /**
         * The UTC time zone keeps the time-left value from being shifted by the device zone when
         * it is formatted as a clock time.
         */
        private val COUNTDOWN_FORMAT = SimpleDateFormat("mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        private val MONTH_FORMAT = SimpleDateFormat("MMMM", Locale.GERMANY)
    }

}
