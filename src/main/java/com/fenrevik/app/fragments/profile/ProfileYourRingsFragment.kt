/*
 * Shows the user's own rings in a three-column grid, refreshed each time the screen is shown.
 * onViewCreated wires the RecyclerView with the grid layout, spacing decoration and the fragment's
 * adapter. onShowView starts loading and runs GetOwn360sTask. Its callback hands the list to
 * full360Response, or on null posts an error and goes back. The hint and the toolbar info button
 * navigate by posting new fragments on eventBus.
 */
package com.fenrevik.app.fragments.profile

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.profile.YourRingsAdapter
import com.fenrevik.app.api.powerup.GetOwn360sTask
import com.fenrevik.app.models.ProfileFull360
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import com.fenrevik.app.widgets.GridSpacingItemDecoration

class ProfileYourRingsFragment : ProfileBaseFragment(R.layout.fragment_profile_your_rings) {
    /**
     * Created once per fragment instance, so it outlives view recreation and keeps its last data
     * until full360Response replaces it.
     */
    private val adapter = YourRingsAdapter()

    init {
        setAddToBackStack(true)
        setHasOptionsMenu(false)
        toolbarTitle = R.string.profile_your_rings_toolbar_title
        screenName = "Profile Your Rings"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Item 0 takes all three spans and sits alone on the first row; every other item takes one
        // span, so positions 1 to 3 share the second row.
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) 3 else 1
            }
        }

        // density is pixels per dp, so at density 2.0 the 16dp and 8dp spacings below become 32
        // and 16 pixels, truncated by toInt.
        val margin = requireContext().resources.displayMetrics.density
        view.findViewById<RecyclerView>(R.id.profile_your_rings_rv).apply {
            addItemDecoration(GridSpacingItemDecoration(3, (margin * 16).toInt(), (margin * 8).toInt(),
                    1, ContextCompat.getColor(requireContext(), R.color.white)))
            layoutManager = gridLayoutManager
            this.adapter = this@ProfileYourRingsFragment.adapter
        }

        view.findViewById<View>(R.id.profile_invites_hint).setOnClickListener {
            eventBus.post(ProfileInvitesFragment())
        }
    }

    override fun onShowView() {
        super.onShowView()

        startLoading(eventBus)
        // stopLoading runs before the null check, so the loading indicator clears on success and
        // on failure; a null list means the request failed.
        GetOwn360sTask { full360s: List<ProfileFull360>? ->
            stopLoading(eventBus)
            if (full360s == null) {
                eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
                activity?.onBackPressed()
            } else {
                full360Response(full360s)
            }
        }.execute()

        // Set again on every show, alongside the reload.
        setDefaultToolbarActionButton(R.drawable.ic_info_feather, R.string.profile_your_rings_toolbar_title) {
            eventBus.post(ProfileYourRingsInfoFragment())
        }
    }

    fun full360Response(data: List<ProfileFull360>) {
        adapter.setData(data)
    }
}
