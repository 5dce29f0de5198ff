/*
 * Shows quiz rankings for two periods, last 30 days and total, sorted by amount or points, with
 * the period chosen through the adapter. Three setter-backed properties, data, sortOrder and
 * selection, rebuild the list through updateAdapter, so the ranking requests, the sort bottom
 * sheet and the adapter callback only assign values. Both requests start together in onShowView
 * and each fills its own half of data.
 */
package com.fenrevik.app.fragments.profile

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenrevik.app.R
import com.fenrevik.app.adapters.profile.BizQuizRankingAdapter
import com.fenrevik.app.api.quiz.QuizRankingTask
import com.fenrevik.app.models.ProfileBizQuizRankingEntry
import com.fenrevik.app.models.ProfileBizQuizRankings
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class ProfileBizQuizRankingFragment :
    ProfileBaseFragment(R.layout.fragment_profile_biz_quiz_ranking) {

    /**
     * The adapter reports the chosen period index back here; assigning it re-filters only when the
     * index actually differs.
     */
    private val adapter = BizQuizRankingAdapter { selection = it }

    /**
     * Unlike the other two properties, this setter rebuilds on every assignment, so each request
     * callback refreshes the list as soon as it lands.
     */
    private var data = ProfileBizQuizRankings(emptyList(), emptyList())
        set(value) {
            field = value
            updateAdapter()
        }
    private var sortOrder = SortOrder.POINTS
        set(value) {
            val changed = field != value
            // The field is assigned before updateAdapter runs, because updateAdapter reads
            // sortOrder.
            field = value
            if (changed) {
                updateAdapter()
            }
        }

    private var selection = 0
        set(value) {
            val changed = field != value
            field = value
            if (changed) {
                updateAdapter()
            }
        }

    init {
        setAddToBackStack(true)
        setHasOptionsMenu(false)

        toolbarTitle = R.string.profile_biz_quiz_ranking_toolbar_title

        screenName = "Profile Biz Quiz Ranking"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rankingRv = view.findViewById<RecyclerView>(R.id.profile_biz_quiz_ranking_rv)
        rankingRv.layoutManager = LinearLayoutManager(context)
        rankingRv.adapter = adapter

        view.findViewById<FloatingActionButton>(R.id.sort_fab).setOnClickListener {
            // Each tap inflates a fresh sheet and dialog; choosing an option sets sortOrder, whose
            // setter re-sorts, and then closes the sheet.
            val dialogView = layoutInflater.inflate(
                R.layout.bottom_sheet_biz_quiz_ranking_sort_order,
                null
            )

            val bottomSheetDialog = BottomSheetDialog(requireContext())
            bottomSheetDialog.setContentView(dialogView)
            bottomSheetDialog.show()

            dialogView.findViewById<View>(R.id.sort_order_cancel_view).setOnClickListener {
                bottomSheetDialog.dismiss()
            }

            dialogView.findViewById<View>(R.id.sort_order_amount_title).setOnClickListener {
                sortOrder = SortOrder.AMOUNT
                bottomSheetDialog.dismiss()
            }

            dialogView.findViewById<View>(R.id.sort_order_points_title).setOnClickListener {
                sortOrder = SortOrder.POINTS
                bottomSheetDialog.dismiss()
            }
        }
    }

    override fun onShowView() {
        super.onShowView()

        startLoading(eventBus)

        QuizRankingTask(false) {
            if (it == null) {
                postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
            } else {
                // copy replaces only the total list, so the other request's list is kept whichever
                // finishes first.
                data = data.copy(total = it.map { entry -> ProfileBizQuizRankingEntry(entry) })
            }
        }.execute()

        QuizRankingTask(true) {
            // Only this callback stops loading. Failures in either request post an error but stay
            // on the screen, leaving that list as it was.
            stopLoading(eventBus)

            if (it == null) {
                postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
            } else {
                data = data.copy(last30Days = it.map { entry -> ProfileBizQuizRankingEntry(entry) })
            }
        }.execute()
    }

    private fun updateAdapter() {
        // Index 0 picks the last 30 days; any other index falls back to total.
        val base = when (selection) {
            // Current
            0 -> data.last30Days
            // Total
            else -> data.total
        }

        adapter.setData(
            when (sortOrder) {
                SortOrder.AMOUNT -> base.sortedByDescending { it.amount }
                SortOrder.POINTS -> base.sortedByDescending { it.points }
            },
            selection
        )
    }

    enum class SortOrder {
        AMOUNT, POINTS
    }
}
