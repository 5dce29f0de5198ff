/*
 * Renders a survey either as a list of radio-button answers or as a bar chart of results, and
 * flips between the two with an animation. renderView clears both containers, chooses the visible
 * side from mVoted, then inflates one radio button per question. Clicking a button records the
 * vote in the cache, sends it in the background, increments the local counts and rebuilds the
 * chart before flipping. loadStatView turns each question's share of all votes into bar weights
 * and a rounded percent label. flipAnimator persists across binds of this holder, so a recycled
 * view reverses or replays the flip it already has.
 */
package com.fenrevik.app.adapters.feed.viewholders

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.fenrevik.app.R
import com.fenrevik.app.adapters.feed.FeedItemSelectedListener
import com.fenrevik.app.api.survey.SurveyResponseInterface
import com.fenrevik.app.api.survey.SurveyVoteTask
import com.fenrevik.app.models.Content
import com.fenrevik.app.models.Feed
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.models.Survey
import com.fenrevik.app.models.SurveyQuestion
import com.fenrevik.app.utils.FlipListener
import com.fenrevik.app.utils.postRuntimeError

import java.util.Locale

import kotlin.math.roundToInt

class FeedSurveyViewHolder(itemView: View, feedListener: FeedItemSelectedListener?) : FeedViewHolder(itemView, feedListener, null) {

    private val surveyQuestions: RadioGroup = itemView.findViewById(R.id.rgSurvey)
    private val surveyStat: LinearLayout = itemView.findViewById(R.id.llSurveyResult)
    private val surveyStatContent: LinearLayout = itemView.findViewById(R.id.llSurveyResultContent)
    /**
     * Created only on an unvoted render while still null; until then voted renders switch
     * visibility directly and start() has nothing to run.
     */
    private var flipAnimator: ValueAnimator? = null

    override fun setupFields(feed: Feed) {
        super.setupFields(feed)

        // A feed without a teaser survey leaves both containers as they were.
        feed.mTeaserSurvey?.let { renderView(it) }
    }

    fun setupFields(content: Content) {
        // Content whose mData is not a Survey leaves the view untouched.
        val srv = content.mData as? Survey
        renderView(srv ?: return)
    }

    private fun renderView(srv: Survey) {
        // Clearing first stops a recycled holder from stacking the previous survey's buttons or
        // bars onto this one.
        surveyQuestions.removeAllViews()
        surveyStatContent.removeAllViews()

        if (srv.mVoted) {
            loadStatView(srv)
            flipAnimator?.start()
            surveyQuestions.visibility = RadioGroup.GONE
            surveyStat.visibility = RadioGroup.VISIBLE
        } else {
            if (flipAnimator != null) {
                // Flips back from results to questions when this holder previously showed a voted
                // survey.
                flipAnimator?.reverse()
            } else {
                surveyStat.visibility = RadioGroup.GONE
                surveyQuestions.visibility = RadioGroup.VISIBLE

                // FlipListener receives the fraction from 0 to 1 over 300 ms and animates both
                // containers.
                val flip = ValueAnimator.ofFloat(0f, 1f)
                flip.addUpdateListener(FlipListener(surveyQuestions, surveyStat))
                flip.duration = 300
                flipAnimator = flip
            }
        }

        srv.mQuestions.forEach { question ->
            val rbView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.feed_item_survey_question, surveyQuestions, false) as RadioButton
            rbView.text = question.mQuestion

            val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 0, itemView.resources.getDimensionPixelSize(R.dimen.OwnAustria_Spacing_Medium))
            surveyQuestions.addView(rbView, params)

            rbView.setOnClickListener {
                // Ignores every click once the survey is flagged voted.
                if (srv.mVoted) return@setOnClickListener
                // The cache is marked before the request, so a failed vote stays voted locally and
                // the failure is only posted to eventBus.
                app.dbCache.setSurveyVoted(srv.mId)
                SurveyVoteTask(srv.mId, question.mId, object: SurveyResponseInterface {
                    override fun surveyVotingResponse(status: ResponseStatus?) {
                        if (status == null || !status.status) {
                            eventBus.postRuntimeError(status?.message?: "No response")
                        }
                    }
                }).execute()

                // Requires non-null counts. Example: a total of 3 and a question count of 1 become
                // 4 and 2, so the chart immediately shows 50%.
                srv.mVoteCount = srv.mVoteCount!! + 1
                srv.mVoted = true
                question.mVoteCount = question.mVoteCount!! + 1

                loadStatView(srv)
                flipAnimator?.start()
            }
        }
    }

    /**
     * Returns a fraction from 0 to 1, and 0 when there are no votes, so nothing divides by zero.
     * For example, 1 of 4 gives 0.25.
     */
    private fun getPercentage(survey: Survey, question: SurveyQuestion) =
            if (survey.mVoteCount == 0) 0.0
            else question.mVoteCount!!.toDouble() / survey.mVoteCount!!.toDouble()

    /**
     * Appends rows without clearing; both callers reach it only while surveyStatContent is empty.
     */
    fun loadStatView(survey: Survey) {
        survey.mQuestions.forEach { question ->
            val statView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.feed_item_survey_stat, surveyStatContent, false)
            val tvPercentage = statView.findViewById<TextView>(R.id.tvPercentage)
            val tvQuestion = statView.findViewById<TextView>(R.id.tvQuestion)
            val vBar = statView.findViewById<View>(R.id.vStatBar)
            val vSpacer = statView.findViewById<View>(R.id.vStatBarSpacer)

            val percent = getPercentage(survey, question)

            (vBar.layoutParams as LinearLayout.LayoutParams).let {
                // The bar and spacer weights sum to 1, so 0.25 gives the bar a quarter of the row
                // and the spacer three quarters.
                it.weight = percent.toFloat()
                vBar.layoutParams = it
            }
            (vSpacer.layoutParams as LinearLayout.LayoutParams).let {
                it.weight = (1.0 - percent).toFloat()
                vSpacer.layoutParams = it
            }

            // For example, 0.255 becomes 25.5, which rounds to "26%"; the doubled percent sign
            // prints a literal percent.
            tvPercentage.text = String.format(Locale.getDefault(), "%d%%", (percent * 100.0).roundToInt())
            tvQuestion.text = question.mQuestion

            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, itemView.resources.getDimensionPixelSize(R.dimen.OwnAustria_Spacing_Medium), 0, 0)
            surveyStatContent.addView(statView, params)
        }
    }
}
