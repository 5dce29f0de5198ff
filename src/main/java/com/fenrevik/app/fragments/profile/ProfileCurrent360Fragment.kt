/*
 * Shows the user's current 360 month as a list. onViewCreated wires up the list and the invites
 * hint once. Each onShowView shows the loading indicator, fetches with GetOwn360HistoryTask and
 * passes the single month to Current360Adapter. A failed fetch posts an error and leaves the
 * screen.
 */
package com.fenrevik.app.fragments.profile

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.profile.Current360Adapter
import com.fenrevik.app.api.powerup.GetOwn360HistoryTask
import com.fenrevik.app.models.ProfileHistoryMonth
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class ProfileCurrent360Fragment : ProfileBaseFragment(R.layout.fragment_profile_current_360) {

    private val adapter = Current360Adapter()

    init {
        addToBackStack = true
        setHasOptionsMenu(false)
        toolbarTitle = R.string.profile_current_360_toolbar_title
        screenName = "Profile Current 360"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val historyRv = view.findViewById<RecyclerView>(R.id.profile_current_360_rv)
        historyRv.layoutManager = LinearLayoutManager(context)
        historyRv.adapter = adapter

        // Posts a fresh ProfileInvitesFragment on the event bus.
        view.findViewById<View>(R.id.profile_invites_hint).setOnClickListener {
            eventBus.post(ProfileInvitesFragment())
        }
    }

    override fun onShowView() {
        super.onShowView()
        startLoading(eventBus)
        // Runs on every onShowView, so each return to the screen fetches again; the history screen
        // calls the same task with true.
        GetOwn360HistoryTask(false) {
            stopLoading(eventBus)
            // Loading stops before this check, so the indicator clears on both paths.
            if (it == null) {
                eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
                activity?.onBackPressed()
            } else {
                current360Response(it)
            }
        }.execute()
    }

    private fun current360Response(currentMonth: ProfileHistoryMonth) {
        adapter.setData(currentMonth)
    }
}
