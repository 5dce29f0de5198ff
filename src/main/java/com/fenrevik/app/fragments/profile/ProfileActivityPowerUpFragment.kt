/*
 * Shows activity power-up entries in a four-column grid under a full-width first row, refilled by
 * GetPowerUpActivitiesTask each time the screen is shown. onViewCreated sets up the grid, spacing
 * and invites hint. onShowView runs the request, and its callback either hands the list to the
 * adapter or posts an error and leaves the screen.
 */
package com.fenrevik.app.fragments.profile

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.profile.PowerUpAdapter
import com.fenrevik.app.api.powerup.GetPowerUpActivitiesTask
import com.fenrevik.app.models.ProfilePowerUpEntry
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.GridSpacingItemDecoration

class ProfileActivityPowerUpFragment :
    ProfileBaseFragment(R.layout.fragment_profile_activity_power_up) {

    /**
     * Built once per fragment instance, so it outlives view recreation; the grid receives it in
     * onViewCreated, and the list arrives later through activityPowerUpResponse.
     */
    private val adapter = PowerUpAdapter(PowerUpAdapter.PowerUpType.ACTIVITY)

    init {
        setAddToBackStack(true)
        setHasOptionsMenu(false)

        toolbarTitle = R.string.profile_activity_power_up_toolbar_title

        screenName = "Profile Activity Power Up"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val powerUpRv = view.findViewById<RecyclerView>(R.id.profile_activity_power_up_rv)

        val gridLayoutManager = GridLayoutManager(context, 4)
        // Position 0 fills all 4 spans as its own row and every other item takes 1, so positions
        // 1–4 share the second row and 5–8 the third.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return  when (position) {
                    0 -> 4
                    else -> 1
                }
            }
        }

        val resources = requireContext().resources
        val scale = resources.displayMetrics.density

        // Density converts dp to pixels and toInt truncates: at density 2.75, 16 dp gives 44 px
        // and 8 dp gives 22 px.
        val rightLeftMargin = (16 * scale).toInt()
        val topBottomMargin = (8 * scale).toInt()
        // The span count of 4 here must match the GridLayoutManager above.
        powerUpRv.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                rightLeftMargin,
                topBottomMargin,
                1,
                ContextCompat.getColor(requireContext(), R.color.white)
            )
        )
        powerUpRv.layoutManager = gridLayoutManager
        powerUpRv.adapter = adapter

        view.findViewById<View>(R.id.profile_invites_hint).setOnClickListener {
            eventBus.post(ProfileInvitesFragment())
        }
    }

    override fun onShowView() {
        super.onShowView()

        startLoading(eventBus)

        GetPowerUpActivitiesTask {
            stopLoading(eventBus)

            // A null result counts as a failed request: after posting the error the fragment backs
            // out instead of showing an empty grid.
            if (it == null) {
                postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
                activity?.onBackPressed()
            } else {
                activityPowerUpResponse(it)
            }
        }.execute()
    }

    private fun activityPowerUpResponse(data: List<ProfilePowerUpEntry>) {
        adapter.setData(data)
    }
}
