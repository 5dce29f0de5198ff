/*
 * Shows the user's invites and lets them share an invite code. onShowView loads the data with
 * DepotGetSharesTask, and invitesDataResponse stores the code and fills InvitesAdapter. The bottom
 * button shares the stored code. A failed load posts an error and leaves the screen, and the
 * toolbar info button posts ProfileInvitesInfoFragment.
 */
package com.fenrevik.app.fragments.profile

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.profile.InvitesAdapter
import com.fenrevik.app.api.depot.DepotGetSharesTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.ProfileInvitesData
import com.fenrevik.app.utils.InviteShareUtils
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class ProfileInvitesFragment : BaseFragment(R.layout.fragment_profile_invites) {

    private val adapter = InvitesAdapter()

    /**
     * Stays null until a response arrives, so the bottom button does nothing before the first
     * successful load.
     */
    private var inviteCode: String? = null

    init {
        addToBackStack = true
        setHasOptionsMenu(true)
        screenName = "Profile Invites"
        toolbarTitle = R.string.profile_invites_toolbar_title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val invitesRv = view.findViewById<RecyclerView>(R.id.profile_invites_rv)
        invitesRv.layoutManager = LinearLayoutManager(context)
        invitesRv.adapter = adapter

        view.findViewById<View>(R.id.profile_bottom_btn).setOnClickListener {
            inviteCode?.let {
                InviteShareUtils().shareCode(requireContext(), it)
            }
        }
    }

    override fun onShowView() {
        super.onShowView()
        startLoading(eventBus)
        DepotGetSharesTask {
            stopLoading(eventBus)
            if (it == null) {
                eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
                activity?.onBackPressed()
            } else {
                invitesDataResponse(it)
            }
        }.execute()

        // Set on every onShowView right after the fetch starts, without waiting for its result.
        setDefaultToolbarActionButton(R.drawable.ic_info_feather, R.string.profile_info_toolbar_title) {
            eventBus.post(ProfileInvitesInfoFragment())
        }
    }

    private fun invitesDataResponse(data: ProfileInvitesData) {
        // Keeps the code for the share button; each later load replaces it.
        inviteCode = data.code
        adapter.setData(data)
    }
}
