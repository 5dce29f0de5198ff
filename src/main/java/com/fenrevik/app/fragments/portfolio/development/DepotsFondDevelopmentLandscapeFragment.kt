/*
 * Shows a fund's price history as a landscape plot, with tabs for time ranges and a draggable
 * handle that reads out the date and value under the finger. On view creation it opens a
 * FondPrices source for the sticky Depot's fund and starts a FondPerformanceTask. onPerformance
 * puts the dividends on the plot and selects the last tab, and the tab listener calls renderPlot.
 * renderPlot hides the plot, sets the year spacing and requests the range, and onPrices later
 * shows the plot with the new data. The prices source is closed and cleared in onDestroyView.
 */
package com.fenrevik.app.fragments.portfolio.development

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.google.android.material.tabs.TabLayout
import com.fenrevik.app.R
import com.fenrevik.app.api.depot.FondPerformanceTask
import com.fenrevik.app.api.user.FondPrices
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.models.FondDevelopment
import com.fenrevik.app.models.FondPerformance
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.PlotView
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * History of a fond.
 */
class DepotsFondDevelopmentLandscapeFragment :
        BaseFragment(R.layout.fragment_depots_fond_development_landscape), FondPrices.OnFondPrices, FondPerformanceTask.Response {

    /**
     * Read from the sticky event on each access; its fund and id are used when the view is
     * created.
     */
    private val depot: Depot
        get() = eventBus.getStickyEvent(Depot::class.java)

    private var handlePressed: Boolean = false
    private var performance: FondPerformance? = null
    /**
     * Exists only between onViewCreated and onDestroyView, and renderPlot returns early while it
     * is null.
     */
    private var prices: FondPrices? = null

    init {
        setAddToBackStack(false)
        hasDefaultToolbar = false
        toolbarTitle = R.string.OwnAustria_FondDevelopment_ActionBar_Title
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        // A tab's position indexes POSITION_TO_PERIOD, so the tab order in the layout must match
        // that array.
        ui.view<TabLayout>(R.id.PlotTabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                renderPlot(POSITION_TO_PERIOD[tab.position])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        prices = FondPrices(depot.fund, context, this@DepotsFondDevelopmentLandscapeFragment)
        FondPerformanceTask(depot.id, this@DepotsFondDevelopmentLandscapeFragment).execute()
    }

    override fun onDestroyView() {
        prices?.close()
        prices = null
        super.onDestroyView()
    }

    private fun renderPlot(period: FondDevelopment.TimePeriod) {
        Timber.d("Render plot: %s", period)

        val ui = ui ?: return
        val prices = prices ?: return
        // This loading indicator is stopped in onPrices.
        eventBus.startLoading()

        val plot = ui.view<PlotView>(R.id.DevelopmentPlot)
        // Kept hidden until onPrices delivers data, so the previous range is not shown while the
        // new one loads.
        plot.visibility = View.INVISIBLE

        when (period) {
            FondDevelopment.TimePeriod.Year_to_Date -> {
                plot.setYearSpacing(-1)
                prices.fetchYTDData()
            }
            FondDevelopment.TimePeriod.Years_3 -> {
                plot.setYearSpacing(1)
                prices.fetch3YData()
            }
            FondDevelopment.TimePeriod.Years_5 -> {
                plot.setYearSpacing(1)
                prices.fetch5YData()
            }
            FondDevelopment.TimePeriod.Years_10 -> {
                plot.setYearSpacing(2)
                prices.fetch10YData()
            }
            FondDevelopment.TimePeriod.Fond_Start -> {
                plot.setYearSpacing(1)
                prices.fetchFondStartData()
            }
            FondDevelopment.TimePeriod.All -> {
                plot.setYearSpacing(3)
                prices.fetchMaxData()
            }
        }

        val handle = ui.view<View>(R.id.PlotHandle)
        val handleLabel = ui.view<TextView>(R.id.PlotHandleLabel)

        // The listener sits on the handle's parent, so a touch anywhere in that container moves
        // the handle. Each render replaces the listener and hides the handle until the next touch
        // down.
        val view = handle.parent as View
        handle.visibility = View.INVISIBLE

        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when {
                    event.action == MotionEvent.ACTION_DOWN -> {
                        handlePressed = true
                        handle.visibility = View.VISIBLE
                    }
                    event.action == MotionEvent.ACTION_UP
                            || event.action == MotionEvent.ACTION_CANCEL -> {
                        handlePressed = false
                    }
                    event.action == MotionEvent.ACTION_MOVE -> {
                        val halfWidth = handle.width.toFloat() / 2.0f
                        // Centres the handle on the finger, with its centre clamped between 0 and
                        // width minus padding. Example: handle width 20, view 400, padding 40: a
                        // touch at 390 gives 380, which is clamped to 350; a touch at 5 gives -5,
                        // which is kept.
                        var x = event.x - halfWidth

                        val padding = plot.horizontalPadding
                        if (x < -halfWidth) {
                            x = -halfWidth
                        }
                        if (x > view.width - padding - halfWidth) {
                            x = view.width - padding - halfWidth
                        }
                        handle.x = x

                        // This is the handle centre as a fraction of the usable width. The clamped
                        // 350 gives 360/360 = 1.0, and a touch at 190 gives 190/360 ≈ 0.53.
                        val percent = (x + halfWidth).toDouble() / (view.width - padding)
                        handleLabel.text = HtmlCompat.fromHtml(
                                getString(R.string.OwnAustria_PlotHandle_Label,
                                        HANDLE_FORMAT.format(plot.getDataDate(percent)),
                                        Currency.formatJustValue(plot.getDataValue(percent))), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    }
                    else -> return false
                }
                return true
            }
        })
    }

    override fun onPrices(prices: DoubleArray?, dates: Array<String>?) {
        eventBus.stopLoading()
        // Null prices and dates: the price database could not be read; the plot stays hidden.
        if (prices == null || dates == null) return
        Timber.d("Received data: %d", prices.size)

        (ui?.view<PlotView>(R.id.DevelopmentPlot))?.let {
            it.visibility = View.VISIBLE
            it.setData(prices, dates)
        }
    }

    override fun onPerformance(data: FondPerformance?) {
        eventBus.stopLoading()

        if (data == null) {
            // When no performance data arrives, the screen is left through back navigation and an
            // error is posted, but only while the fragment is attached.
            if (isAttached) {
                activity?.onBackPressed()
                eventBus.post(RuntimeException(getString(R.string.ErrorDialog_Text)))
            }
        } else {
            performance = data

            ui?.let { ui ->
                val plot = ui.view<PlotView>(R.id.DevelopmentPlot)
                plot.setDividends(data.dividends)
                // Selecting the last tab (index 5, Fond_Start) fires onTabSelected and renders the
                // first plot; if that tab is already selected, only onTabReselected fires, which
                // does nothing.
                ui.view<TabLayout>(R.id.PlotTabs).getTabAt(POSITION_TO_PERIOD.size - 1)?.select()
            }
        }
    }

    companion object {

        /**
         * The handle label shows dates as day, month and two-digit year in the default locale.
         */
        private val HANDLE_FORMAT = SimpleDateFormat("dd.MM.yy", Locale.getDefault())

        /**
         * The array index equals the tab position; note that All is at 4 and Fond_Start is at 5.
         */
        private val POSITION_TO_PERIOD = arrayOf(FondDevelopment.TimePeriod.Year_to_Date,
                FondDevelopment.TimePeriod.Years_3, FondDevelopment.TimePeriod.Years_5,
                FondDevelopment.TimePeriod.Years_10, FondDevelopment.TimePeriod.All,
                FondDevelopment.TimePeriod.Fond_Start)
    }
}
