/*
 * Shows a fund's performance figures, its dividend list and an interactive price chart for the
 * depot read from the global event bus. onViewCreated starts FondPerformanceTask and creates a
 * FondPrices source; onPerformance fills the rows, rebuilds the dividend list, wires the chart
 * handle and only then asks FondPrices for data, which arrives in onPrices and goes to the
 * PlotView. Every request starts the loading indicator and its callback stops it. Rotation is
 * allowed only between onStart and onStop.
 */
package com.fenrevik.app.fragments.portfolio.development

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import com.fenrevik.app.R
import com.fenrevik.app.api.depot.FondPerformanceTask
import com.fenrevik.app.api.user.FondPrices
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.models.FondPerformance
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.PlotView
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.globalEventBusValue
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import java.text.SimpleDateFormat
import java.util.Locale

class DepotsFondDevelopmentPortraitFragment : BaseFragment(R.layout.fragment_depots_fond_development_portrait),
		FondPerformanceTask.Response, FondPrices.OnFondPrices {
	companion object {
		/**
		 * Both formats are shared by all instances and take the device locale once, when the class
		 * loads.
		 */
		private val DIVIDEND_DATE_FORMAT = SimpleDateFormat("dd. MMMM yyyy", Locale.getDefault())
		private val HANDLE_DATE_FORMAT = SimpleDateFormat("dd.MM.yy", Locale.getDefault())
	}

	/**
	 * Created in onViewCreated and closed and cleared in onDestroyView, so it is null whenever
	 * there is no view and onPerformance then skips the price fetch.
	 */
	private var price: FondPrices? = null
	private val depot: Depot by globalEventBusValue()

	init {
		addToBackStack = false
		toolbarTitle = R.string.OwnAustria_FondDevelopment_ActionBar_Title
	}

	override fun onStart() {
		super.onStart()
		activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
	}

	override fun onStop() {
		// Set before super.onStop so the activity is back in portrait while this fragment is
		// stopped.
		activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		super.onStop()
	}

	private var handlePressed = false

	override fun onViewCreated(ui: UiWrapper<View>, view: View) {
		super.onViewCreated(ui, view)

		// Balanced by the stopLoading at the top of onPerformance.
		eventBus.startLoading()
		FondPerformanceTask(depot.id, this).execute()

		ui.id(R.id.more).onClick {
			var intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse("https://www.fund-app.example/mitverdienen/")
			startActivity(intent)
		}

		ui.id(R.id.historic_development).onClick {
			var view = layoutInflater.inflate(R.layout.dialog_historic_development, null)

			// Only fund 1 gets the alternative text; any other value keeps the layout's default.
			if (depot.fund ==1)
				view.findViewById<TextView>(R.id.historic_development_dialog_text).setText(R.string.historic_development_dialog_text_at)

			var dialog = AlertDialog.Builder(context!!)
					.setView(view)
					.create()

			view.findViewById<View>(R.id.close).setOnClickListener {
				dialog.dismiss()
			}

			dialog.show()
		}

		// Its data is not requested here but from onPerformance, after the figures are shown.
		price = FondPrices(depot.fund, context, this)
	}

	override fun onDestroyView() {
		price?.close()
		price = null

		super.onDestroyView()
	}

	override fun onPerformance(data: FondPerformance?) {
		eventBus.stopLoading()
		
		ui?.let { ui ->
			if (data == null) {
				// On failure the error is posted only while attached, and the early return also
				// skips the price fetch, so the chart stays empty.
				if (isAttached) {
					eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
				}
				return
			}

			ui.id(R.id.Years10).setLeftRightBoldText(getString(R.string.OwnAustria_FondDevelopment_Years10), getString(R.string.OwnAustria_FondDevelopment_PercentPerYear, Currency.formatPercent(data.avr10)))
			ui.id(R.id.Years5).setLeftRightBoldText(getString(R.string.OwnAustria_FondDevelopment_Years5), getString(R.string.OwnAustria_FondDevelopment_PercentPerYear, Currency.formatPercent(data.avr5)))
			ui.id(R.id.Years3).setLeftRightBoldText(getString(R.string.OwnAustria_FondDevelopment_Years3), getString(R.string.OwnAustria_FondDevelopment_PercentPerYear, Currency.formatPercent(data.avr3)))
			ui.id(R.id.FromStart).setLeftRightBoldText(getString(R.string.OwnAustria_FondDevelopment_FondStart), getString(R.string.OwnAustria_FondDevelopment_PercentPerYear, Currency.formatPercent(data.start)))
			// Depots in processing show a dash; otherwise annualized depots get a literal per-year
			// suffix appended to the percentage.
			if (depot.inProcessing) {
				ui.id(R.id.DepotStart).setLeftRightBoldText(getString(R.string.OwnAustria_FondDevelopment_DepotStart), "-")
			}else {
				if (depot.isAnnualized)
					ui.id(R.id.DepotStart).setLeftRightBoldText(getString(R.string.OwnAustria_FondDevelopment_DepotStart), Currency.formatPercent(data.depotStart) + " pro Jahr")
				else
				ui.id(R.id.DepotStart).setLeftRightBoldText(getString(R.string.OwnAustria_FondDevelopment_DepotStart), Currency.formatPercent(data.depotStart))
			}

			ui.id(R.id.YearStart).setLeftRightBoldText(getString(R.string.OwnAustria_FondDevelopment_YearStart), Currency.formatPercent(data.year))
			ui.id(R.id.ToDay).setLeftRightBoldText(getString(R.string.OwnAustria_FondDevelopment_ToDay), Currency.formatPercent(data.last))

			var dividend_layout = ui.view<ViewGroup>(R.id.dividend_layout)

			// Drop previously added dividend rows, keeping the first child
			while (dividend_layout.childCount > 1) {
				dividend_layout.removeViewAt(dividend_layout.childCount - 1)
			}

			for (dividend in data.dividends) {
				// Inflated with the parent for layout params but not attached, then added
				// explicitly.
				var dividend_view = UiWrapper(layoutInflater.inflate(R.layout.layout_fond_development_dividend_item, dividend_layout, false))
				dividend_view.id(R.id.text).setLeftRightBoldText(DIVIDEND_DATE_FORMAT.format(dividend.date), Currency.format(dividend.amount))
				dividend_layout.addView(dividend_view.view)
			}

			val plot = ui.view<PlotView>(R.id.DevelopmentPlot)

			plot.setDividends(data.dividends)
			plot.setYearSpacing(3)

			val handle = ui.view<View>(R.id.PlotHandle)
			val handleLabel = ui.view<TextView>(R.id.PlotHandleLabel)

			var plotLayout = handle.parent as View
			// Hidden until the first touch; ACTION_DOWN only shows it, so it sits at its last
			// position until the finger moves.
			handle.visibility = View.INVISIBLE
			plotLayout.setOnTouchListener(object : View.OnTouchListener {
				// Moves the handle to the touch position and shows the plot value at that point
				private fun updateView(view: View, event: MotionEvent) {
					// The handle's centre follows the finger and is clamped to 0..(width -
					// horizontalPadding). Example: width 1000, padding 40, handle 20; x=990 gives
					// pos 980, clamped to 950, progress (950+10)/960 = 1.0; x=-5 gives pos -15,
					// clamped to -10, progress 0.
					var pos = event.x - handle.width / 2.0f

					if (pos < -handle.width / 2.0f) {
						pos = -handle.width / 2.0f
					}

					if (pos > view.width - plot.horizontalPadding - handle.width / 2.0f) {
						pos = view.width - plot.horizontalPadding - handle.width / 2.0f
					}

					handle.x = pos

					val progress = (pos + handle.width / 2.0f).toDouble() / (view.width - plot.horizontalPadding)

					handleLabel.text = HtmlCompat.fromHtml(getString(R.string.OwnAustria_PlotHandle_Label, HANDLE_DATE_FORMAT.format(plot.getDataDate(progress)), Currency.formatJustValue(plot.getDataValue(progress))), HtmlCompat.FROM_HTML_MODE_COMPACT)
				}

				override fun onTouch(view: View, event: MotionEvent): Boolean {
					// Returning true for down, move, up and cancel keeps the gesture coming to
					// this listener; any other action returns false.
					if (event.action == MotionEvent.ACTION_DOWN) {
						handlePressed = true
						handle.visibility = View.VISIBLE
					} else if (event.action == MotionEvent.ACTION_MOVE) {
						updateView(view, event)
					} else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
						handlePressed = false
					} else {
						return false
					}
					return true
				}
			})

			// The second loading start is balanced by the stopLoading in onPrices.
			price?.let { price ->
				price.fetchMaxData()
				eventBus.startLoading()
			}
		}
	}

	override fun onPrices(prices: DoubleArray?, dates: Array<String>?) {
		// Stopped before the null check so a failed read still clears the indicator.
		eventBus.stopLoading()
		// Null prices and dates: the price database could not be read; the plot stays empty.
		if (prices == null || dates == null) return

		// After onDestroyView the ui is null and the prices are dropped.
		ui?.let { ui ->
			ui.view<PlotView>(R.id.DevelopmentPlot)?.setData(prices, dates)
		}
	}
}
