/*
 * Shows sharing power-ups in a four-column grid below a full-width header. onViewCreated sets up
 * the grid, its spacing and the invites hint. onShowView fetches the list with GetSharingTask and
 * hands it to PowerUpAdapter. Unlike the other profile screens, a failed fetch posts an error but
 * stays on this screen.
 */
package com.fenrevik.app.fragments.profile

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.profile.PowerUpAdapter
import com.fenrevik.app.api.powerup.GetSharingTask
import com.fenrevik.app.models.ProfilePowerUpEntry
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.GridSpacingItemDecoration

class ProfileSharingPowerUpFragment : ProfileBaseFragment(R.layout.fragment_profile_sharing_power_up) {
    private val adapter = PowerUpAdapter(PowerUpAdapter.PowerUpType.SHARING)

    init {
        addToBackStack = true
        setHasOptionsMenu(false)
        screenName = "Profile Sharing Power Up"
        toolbarTitle = R.string.profile_sharing_power_up_toolbar_title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val powerUpRv = view.findViewById<RecyclerView>(R.id.profile_sharing_power_up_rv)
        // Four spans per row. Position 0 takes all four, so it fills its own row as a header, and
        // each later item takes one column, four to a row.
        val gridLayoutManager = GridLayoutManager(context, 4).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) {
                        4
                    } else {
                        1
                    }
                }
            }
        }

        // headerCount 1 matches the single full-width item at position 0. The sizes are dp turned
        // into pixels: at density 2.0, 16 gives 32 px and 8 gives 16 px, and toInt drops any
        // fraction.
        powerUpRv.addItemDecoration(GridSpacingItemDecoration(
            spanCount = 4,
            edgeSpacing = (16 * resources.displayMetrics.density).toInt(),
            itemSpacing = (8 * resources.displayMetrics.density).toInt(),
            headerCount = 1,
            backgroundColor = ContextCompat.getColor(requireContext(), R.color.white)
        ))

        powerUpRv.layoutManager = gridLayoutManager
        powerUpRv.adapter = adapter

        view.findViewById<View>(R.id.profile_invites_hint).setOnClickListener {
            eventBus.post(ProfileInvitesFragment())
        }
    }

    override fun onShowView() {
        super.onShowView()
        startLoading(eventBus)
        GetSharingTask {
            stopLoading(eventBus)
            // There is no onBackPressed here, so after an error the user remains on this screen.
            if (it == null) {
                eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
            } else {
                sharingPowerUpResponse(it)
            }
        }.execute()
    }

    private fun sharingPowerUpResponse(data: List<ProfilePowerUpEntry>) {
        adapter.setData(data)
    }
}
