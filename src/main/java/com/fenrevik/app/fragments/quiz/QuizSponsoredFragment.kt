package com.fenrevik.app.fragments.quiz

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.fenrevik.app.R
import com.fenrevik.app.api.quiz.QuizDataTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.QuizData
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.UiWrapper

class QuizSponsoredFragment : BaseFragment(R.layout.fragment_quiz_sponsored), QuizDataTask.Response {
    init {
        toolbarTitle = R.string.quiz_action_bar_title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        // next button moves on to lobby
        ui.id(R.id.next).onClick {
            eventBus.post(QuizLobbyFragment())
        }
    }

    override fun onShowView() {
        super.onShowView()

        // load the quiz data to get the date/time to display
        eventBus.post(LoadingEvent(true))
        // The result arrives in onQuizData, which also turns off the loading event posted just
        // above.
        QuizDataTask(this).execute()
    }

    override fun onQuizData(data: QuizData?) {
        // if we've gotten here, we lose our loading spinner
        eventBus.post(LoadingEvent(false))
        // Both image URLs are required. Missing either one is handled like a failed load, and the
        // views are left unfilled.
        if (data == null || data.urlBackground == null || data.urlLogo == null) {
            // if it fails, we're in trouble...
            eventBus.post(RuntimeException(getString(R.string.quiz_data_error)))
            return
        }
        // but if not, load the background image, logo, and quiz data
        val ui = ui ?: return
        (ui.idAs<SimpleDraweeView>(R.id.background).view).setImageURI(data.urlBackground)
        (ui.idAs<SimpleDraweeView>(R.id.logo).view).setImageURI(data.urlLogo)
        // Reached only when the view still exists, because the ui check above returns early
        // otherwise.
        ui.id(R.id.quiz_amount).setText(Currency.format(data.amount))
        ui.id(R.id.quiz_time).setText(data.dateString)
    }
}
