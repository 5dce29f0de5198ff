/*
 * Lists the user's history grouped by month. onShowView fetches the entries through
 * GetOwn360HistoryTask, and historyResponse folds them into month groups with restructureData. The
 * groups go to HistoryAdapter in reverse of the order they were built. The fetch repeats on each
 * onShowView, and a null result posts an error and leaves the screen.
 */
package com.fenrevik.app.fragments.profile

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrevik.app.R
import com.fenrevik.app.adapters.profile.HistoryAdapter
import com.fenrevik.app.api.powerup.GetOwn360HistoryTask
import com.fenrevik.app.models.ProfileHistoryEntry
import com.fenrevik.app.models.ProfileHistoryMonth
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import java.util.Calendar

class ProfileHistoryFragment : ProfileBaseFragment(R.layout.fragment_profile_history) {

    private val adapter = HistoryAdapter()

    init {
        addToBackStack = true
        setHasOptionsMenu(false)
        toolbarTitle = R.string.profile_history_toolbar_title
        screenName = "Profile History"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val historyRv = view.findViewById<RecyclerView>(R.id.profile_history_rv)
        historyRv.layoutManager = LinearLayoutManager(context)
        historyRv.adapter = adapter
    }

    override fun onShowView() {
        super.onShowView()
        startLoading(eventBus)
        GetOwn360HistoryTask(true) {
            stopLoading(eventBus)
            if (it == null) {
                eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
                activity?.onBackPressed()
            } else {
                historyResponse(it)
            }
        }.execute()
    }

    fun historyResponse(history: ProfileHistoryMonth) {
        val data = restructureData(history.entries)
        adapter.setData(data.reversed())
    }

    /**
     * Walks the entries once and opens a new group whenever the year or month differs from the
     * previous entry's, so only adjacent entries merge. Each group keeps its first entry's date,
     * the sum of its amounts and copies of its entries, and each copy carries that first date.
     * Example: amounts 10 and 5 in one month, then 7 in the next, give two groups summing 15 and
     * 7.
     */
    fun restructureData(data: List<ProfileHistoryEntry>): List<ProfileHistoryMonth> {
        if (data.isEmpty()) {
            return emptyList()
        }
        val cal = Calendar.getInstance()
        var x = 0
        val outList = emptyList<ProfileHistoryMonth>().toMutableList()
        var month = emptyList<ProfileHistoryEntry>().toMutableList()
        var sum = 0.0
        var date = data[x].date.also { cal.time = it }
        while (true) {
            val yC = cal[Calendar.YEAR]
            val mC = cal[Calendar.MONTH]
            val tDate = data[x].date
            cal.time = tDate
            // yC and mC were read before cal moved, so they hold the previous entry's year and
            // month; on the first pass they match.
            if (yC != cal[Calendar.YEAR] || mC != cal[Calendar.MONTH]) {
                outList.add(ProfileHistoryMonth(date, sum, month))
                month = emptyList<ProfileHistoryEntry>().toMutableList()
                sum = 0.0
                date = data[x].date
            }
            month.add(ProfileHistoryEntry(date, data[x].name, data[x].amount))
            sum += data[x].amount
            if (data.lastIndex == x) {
                break
            }
            x++
        }
        // The loop breaks before flushing, so the last open group is added here.
        outList.add(ProfileHistoryMonth(date, sum, month))
        return outList
    }

}
