/*
 * Lists the user's quiz joker history vertically, loaded by QuizJokersTask each time the screen is
 * shown. The adapter is created with the fragment and attached in onViewCreated. onShowView's
 * callback passes the whole ProfileJokerHistory to it, or on a null result posts an error and
 * backs out.
 */
package com.fenrevik.app.fragments.profile

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.profile.BizQuizJokerAdapter
import com.fenrevik.app.api.quiz.QuizJokersTask
import com.fenrevik.app.models.ProfileJokerHistory
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class ProfileBizQuizJokerFragment :
    ProfileBaseFragment(R.layout.fragment_profile_biz_quiz_joker) {

    private val adapter = BizQuizJokerAdapter()

    init {
        setAddToBackStack(true)
        setHasOptionsMenu(false)

        toolbarTitle = R.string.profile_biz_quiz_joker_toolbar_title

        screenName = "Profile Biz Quiz Joker"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val historyRv = view.findViewById<RecyclerView>(R.id.profile_biz_quiz_joker_rv)
        historyRv.layoutManager = LinearLayoutManager(context)
        historyRv.adapter = adapter

        // The invites hint opens ProfileInvitesFragment by posting a new instance on the event bus
        // rather than navigating directly.
        view.findViewById<View>(R.id.profile_invites_hint).setOnClickListener {
            eventBus.post(ProfileInvitesFragment())
        }
    }

    override fun onShowView() {
        super.onShowView()

        startLoading(eventBus)

        QuizJokersTask {
            // Called before the null check so loading stops on both success and failure.
            stopLoading(eventBus)

            if (it == null) {
                postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
                activity?.onBackPressed()
            } else {
                bizQuizJokerResponse(it)
            }
        }.execute()
    }

    private fun bizQuizJokerResponse(jokerHistory: ProfileJokerHistory) {
        adapter.setData(jokerHistory)
    }
}
