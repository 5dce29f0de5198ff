/*
 * Shows the user's depots as swipeable cards in a ViewPager, with a row of indicator dots and a
 * detail area below that follows the selected card. Each time the screen is shown, DepotsTask
 * loads the list; assigning it to the adapter rebuilds every page and the dots, and then the
 * details are filled for the current page. Actions on a card or detail row hand the depot to the
 * event bus with setGlobalValue and then post the next fragment. Tapping an avatar opens an image
 * chooser; the result is scaled down if needed, saved as a PNG per depot id in a private
 * directory, and read back when the pages are inflated again.
 */
package com.fenrevik.app.fragments.portfolio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.activities.MainActivity
import com.fenrevik.app.api.depot.DepotsTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.create.DepotCreateFundFragment
import com.fenrevik.app.fragments.portfolio.create.DepotCreateNameFragment
import com.fenrevik.app.fragments.portfolio.development.DepotsFondDevelopmentFragment
import com.fenrevik.app.fragments.portfolio.settings.DepotOneTimePayoutFragment
import com.fenrevik.app.fragments.portfolio.settings.DepotOneTimePaymentFragment
import com.fenrevik.app.fragments.portfolio.settings.DepotSettingsFragment
import com.fenrevik.app.fragments.portfolio.settings.DepotTransactionsFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.setGlobalValue
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import timber.log.Timber

class DepotsFragment : BaseFragment(R.layout.fragment_depots) {

  /**
   * Sets base-class options at construction, before any view exists; the layout's own up view
   * handles going back instead of the default toolbar.
   */
  init {
    hasDefaultToolbar = false
    setSecured(true)
    setPopBackStackTo("RootFragment")
    screenName = "Depot Home"
  }

  @Inject private lateinit var settings: Settings

  /**
   * One adapter lives for the whole fragment, so it outlasts view recreation, and its items are
   * reassigned on every onShowView.
   */
  private val adapter = DepotsPagerAdapter()

  /**
   * Format for the price date in the fund price label; month names follow the device locale.
   */
  private val fundPriceDateFormat = SimpleDateFormat("dd. MMM yyyy", Locale.getDefault())

  override fun onViewCreated(
    ui: UiWrapper<View>,
    view: View
  ) {
    super.onViewCreated(ui, view)

    ui.id(R.id.up).onClick {
      activity?.onBackPressed()
    }

    val pager = ui.view<ViewPager>(R.id.depots_pager)

    val indicator = ui.view<ViewGroup>(R.id.depots_indicator)

    pager.adapter = adapter

    // Only page selection matters here: it moves the selected state to the dot with the same index
    // and refills the details. Dots and pages share indices because resetIndicator keeps one dot
    // per item.
    pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
      ) {
      }

      override fun onPageSelected(position: Int) {
        for (i in 0 until indicator.childCount) {
          val child = indicator.getChildAt(i)
          child.isSelected = position == i
        }

        updateDepotDetails(adapter.items[position])
      }
    })

    // Both detail rows act on the page showing now; getOrNull makes a tap before any depot is
    // loaded do nothing.
    ui.id(R.id.depot_detail_development_start_row).onClick {
      adapter.items.getOrNull(pager.currentItem)?.let {
        eventBus.setGlobalValue(it)
        eventBus.post(DepotsFondDevelopmentFragment())
      }
    }

    ui.id(R.id.depot_detail_current_stand_row).onClick {
      adapter.items.getOrNull(pager.currentItem)?.let {
        eventBus.setGlobalValue(it)
        eventBus.post(DepotCurrentStandFragment())
      }
    }

    // Creating a depot needs a registered and identified user; otherwise
    // MainActivity.runIfIdentified is called. When settings.fund is 1 the fund choice screen opens
    // first; for any other value a DepotAction of type ADD_DEPOT carrying that fund is handed over
    // and the naming screen opens.
    ui.id(R.id.depot_create).onClick {
      if (settings.isRegistered && settings.isIdentified) {
        if (settings.fund == 1) {
          eventBus.post(DepotCreateFundFragment())
        } else {
          val action = DepotAction().apply {
            type = DepotAction.Type.ADD_DEPOT
            fund = settings.fund
          }
          eventBus.setGlobalValue(action)
          eventBus.post(DepotCreateNameFragment())
        }
      } else {
        (activity as? MainActivity)?.runIfIdentified(null)
      }
    }

    ui.id(R.id.info).onClick {
      eventBus.post(DepotInfoFragment())
    }
  }

  override fun onShowView() {
    super.onShowView()

    eventBus.startLoading()

    DepotsTask {
      // The loading indicator is stopped first thing in the callback, so it ends on success and on
      // failure alike.
      eventBus.stopLoading()

      // A null result means the request failed: an error is posted if the fragment still has a
      // context, and the pager is cleared rather than keeping the previous depots.
      if (it == null) {
        context?.let { c -> eventBus.postRuntimeError(c.getString(R.string.ErrorDialog_Text)) }
      }

      // Assigning items rebuilds the pages and the indicator dots through the adapter's setter.
      adapter.items = it ?: emptyList()

      // The pager keeps its current index across reloads, so the details are refilled for that
      // page, or for page 0 without a pager; an index past the new list's end leaves the details
      // as they were.
      view?.apply {
        val pager = findViewById<ViewPager>(R.id.depots_pager)
        it?.getOrNull(pager?.currentItem ?: 0)?.let {
          updateDepotDetails(it)
        }
      }
    }.execute()
  }

  /**
   * Fills the detail area below the pager from one depot, and does nothing once the fragment has
   * no view.
   */
  private fun updateDepotDetails(it: Depot) {
    val details = view ?: return

    val takeTransferLayout = details.findViewById<View>(R.id.depot_detail_development_start_row)
    val takeTransferLabel = details.findViewById<TextView>(R.id.depot_detail_development_start_label)
    val takeTransferValue = details.findViewById<TextView>(R.id.depot_detail_development_start)

    val currentStandLayout = details.findViewById<View>(R.id.depot_detail_current_stand_row)
    val currentStandLabel = details.findViewById<TextView>(R.id.depot_detail_current_stand_label)
    val currentStandValue = details.findViewById<TextView>(R.id.depot_detail_current_stand)

    val fundPriceLabel = details.findViewById<TextView>(R.id.depot_detail_fund_price_label)
    val fundPriceValue = details.findViewById<TextView>(R.id.depot_detail_fund_price)
    val fundSharesValue = details.findViewById<TextView>(R.id.depot_detail_shares)
    val amountValue = details.findViewById<TextView>(R.id.depot_detail_amount)

    val transactionsList = details.findViewById<RecyclerView>(R.id.depot_detail_pending_transactions)

    takeTransferValue.text = Currency.formatPercent(it.fundPerformance) +
        if (it.isAnnualized) " pro Jahr" else ""
    currentStandValue.text = Currency.format(it.ownValue)

    fundPriceLabel.text = getString(R.string.depot_detail_label_fund_price,
        fundPriceDateFormat.format(it.priceDate))
    fundPriceValue.text = Currency.format(it.price)
    fundSharesValue.text = Currency.formatJustValue(it.shares)
    amountValue.text = Currency.format(it.amount)

    // A new adapter is set for each depot, so the pending list always belongs to the depot shown
    // above it.
    transactionsList.adapter = PendingTransactionsAdapter(it.pendingActions)

    // Shared depots get read-only detail rows: both rows are disabled and lose their arrow. The
    // else branch restores both, since the same row views stay in place when the selected page
    // changes.
    if (it.isShared) {
      takeTransferLayout.isEnabled = false
      takeTransferLabel.setCompoundDrawables(null, null, null, null)

      currentStandLayout.isEnabled = false
      currentStandLabel.setCompoundDrawables(null, null, null, null)

    } else {
      val arrow = ContextCompat.getDrawable(details.context, R.drawable.ic_arrow_list)

      takeTransferLayout.isEnabled = true
      takeTransferLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)

      currentStandLayout.isEnabled = true
      currentStandLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null)
    }
  }

  /**
   * Keeps exactly one dot per depot: extra dots are removed from the end, missing ones are
   * appended, and then the dot at the pager's current index is marked selected. With count 0 every
   * dot is removed; without a pager no dot is selected.
   */
  private fun resetIndicator(count: Int) {
    val pager = view?.findViewById<ViewPager>(R.id.depots_pager)
    val indicator = view?.findViewById<ViewGroup>(R.id.depots_indicator) ?: return

    val width = indicator.resources.getDimensionPixelSize(R.dimen.dp8)
    val height = indicator.resources.getDimensionPixelSize(R.dimen.dp8)

    while (indicator.childCount > count) {
      indicator.removeViewAt(indicator.childCount - 1)
    }

    while (indicator.childCount < count) {
      val child = ImageView(indicator.context)
      child.layoutParams = LinearLayout.LayoutParams(width, height).apply {
        // Half the dot size on every side, so two neighbouring dots sit one full dot size apart,
        // half from each.
        val margin = height / 2
        setMargins(margin, margin, margin, margin)
      }
      child.setImageResource(R.drawable.circle_indicator_secondary)
      indicator.addView(child)
    }

    for (i in 0 until indicator.childCount) {
      val child = indicator.getChildAt(i)
      child.isSelected = pager != null && pager.currentItem == i
    }
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)

    // Handles only a successful result for request code 500, the code the avatar click passes to
    // startActivityForResult.
    if (resultCode == Activity.RESULT_OK && requestCode == 500) {
      try {
        // A content URI from the picker is decoded first; failing that, the camera's small bitmap
        // in the "data" extra is used, and with neither the thrown exception leads to the error
        // message.
        var bitmap = data?.getData()?.let {
          // A picture too large to decode takes the error path below, as a missing one does.
          try { MediaStore.Images.Media.getBitmap(activity!!.contentResolver, it) } catch (e: OutOfMemoryError) { null }
        } ?: data?.getExtras()?.get("data") as? Bitmap ?: throw Exception("No bitmap returned")

        // Only pictures wider or taller than 2000 pixels are scaled. CENTER keeps the aspect
        // ratio, so 4000 x 3000 gets factor 0.5 and becomes 2000 x 1500, while 1000 x 3000 gets
        // factor 2000/3000 and becomes about 667 x 2000.
        if (bitmap.width > 2000 || bitmap.height > 2000) {
          val matrix = Matrix()
          matrix.setRectToRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
              RectF(0f, 0f, 2000f, 2000f), Matrix.ScaleToFit.CENTER)

          bitmap = Bitmap.createBitmap(bitmap,
              0,
              0,
              bitmap.width,
              bitmap.height,
              matrix,
              true
          ) ?: return
        }

        // The file name comes from the sticky Depot event; the avatar click passed its depot to
        // setGlobalValue just before opening the chooser.
        val depot = eventBus.getStickyEvent(Depot::class.java)
        saveDepotImage(depot.id, bitmap)

        val pager = ui?.view<ViewPager>(R.id.depots_pager)
        val item = pager?.currentItem ?: 0
        pager?.let {
          // Re-attaching the adapter forces every page to be inflated again, so the new avatar
          // file is read back. Setting an adapter also resets the pager to page 0, so the saved
          // index is restored afterwards.
          it.adapter = null
          it.adapter = adapter
          it.currentItem = item
        }

      } catch (e: Exception) {
        // Any failure, including the rethrown write error from saveDepotImage, ends in one error
        // message, and the pages are then not rebuilt.
        e.printStackTrace()
        eventBus.postRuntimeError(getString(R.string.ImageUpload_TakePhotoError))
      }
    }
  }

  /**
   * Writes the avatar as PNG. PNG is lossless, so the quality value 100 has no effect. A failed
   * write is printed and rethrown, and close errors are ignored.
   */
  private fun saveDepotImage(id: Long, bitmapImage: Bitmap) {
    val path = makeImagePath(id)

    var fos: FileOutputStream? = null
    try {
      // Opening the stream truncates an existing file, so each depot keeps only its latest avatar.
      fos = FileOutputStream(path)

      // Use the compress method on the BitMap object to write image to
      // the OutputStream
      if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
        throw IOException("Unable to write image")
      }
    } catch (e: Exception) {

      e.printStackTrace()
      throw e
    } finally {
      try {
        fos?.close()
      } catch (e: IOException) {
      }
    }
  }

  /**
   * Returns null when no file exists for the id or the file cannot be decoded, and the page then
   * falls back to the default avatar. Read errors are logged rather than thrown. The fragment must
   * be attached because of context!!.
   */
  private fun loadDepotImage(id: Long): BitmapDrawable? {
    try {
      val path = makeImagePath(id)

      if (!path.exists()) {
        return null
      }

      val resources = context!!.resources
      val bitmap = FileInputStream(path).use { BitmapFactory.decodeStream(it) } ?: return null
      return BitmapDrawable(resources, bitmap)

    } catch (e: IOException) {
      Timber.w(e, "Unable to load image: ")
    }

    return null
  }

  /**
   * Saving and loading both build their path here, so an avatar is found again only under the same
   * depot id. It needs an attached activity.
   */
  private fun makeImagePath(id: Long): File {
    val dir = activity!!.getDir("Own_360", Context.MODE_PRIVATE)
    return File(dir, "Avatar_$id.png")
  }

  /**
   * Inner, so pages can use the fragment's eventBus, startActivityForResult and avatar files.
   */
  inner class DepotsPagerAdapter : PagerAdapter() {
    /**
     * Setting items is the only way the pages and dots change: resetIndicator is called only from
     * this setter, after the pager has been notified, and resizes the dots to the new count.
     */
    var items: List<Depot> = emptyList()
      set(values) {
        field = values
        notifyDataSetChanged()
        resetIndicator(items.size)
      }

    /**
     * Pages are keyed by their own root view, which is what instantiateItem returns.
     */
    override fun isViewFromObject(
      view: View,
      item: Any
    ): Boolean =
      view == item

    override fun getCount(): Int =
      items.size

    /**
     * Every page is rebuilt when the items are set, so a depot changed by an action shows its new
     * state.
     */
    override fun getItemPosition(item: Any): Int =
      POSITION_NONE

    /**
     * Builds one card: inflates and attaches the page, styles it by fund type, shows status, value
     * and sharing, loads the avatar and wires the buttons. Each listener captures this page's
     * depot and hands it to setGlobalValue before posting its fragment.
     */
    override fun instantiateItem(
      container: ViewGroup,
      position: Int
    ): Any {

      val context = container.context

      val view = LayoutInflater.from(context).inflate(R.layout.item_pager_depot, container, false)
      container.addView(view)

      val layout = view.findViewById<View>(R.id.depot_layout)
      val avatar = view.findViewById<CircleImageView>(R.id.depot_avatar)
      val more = view.findViewById<View>(R.id.depot_more)
      val status = view.findViewById<TextView>(R.id.depot_status)
      val name = view.findViewById<TextView>(R.id.depot_name)
      val fundName = view.findViewById<TextView>(R.id.depot_fund_name)
      val balance = view.findViewById<TextView>(R.id.depot_balance)

      val payment = view.findViewById<View>(R.id.depot_button_payment)
      val transactions = view.findViewById<View>(R.id.depot_button_transactions)
      val payout = view.findViewById<View>(R.id.depot_button_pay_out)
      val sharedWithLayout = view.findViewById<ViewGroup>(R.id.depot_shared_with_layout)
      val sharedWithLabel = view.findViewById<TextView>(R.id.depot_shared_with_label)

      val depot = items[position]

      // Fund type picks background and text colours. If neither flag is set the layout's own
      // styling stays; if both are set, the community styling wins because it is applied last.
      if (depot.isStandardFund) {
        layout.setBackgroundResource(R.drawable.bg_depot_standard)
        fundName.setText(R.string.depot_item_label_fund_standard)
        val color = ContextCompat.getColor(context, R.color.color_secondary)
        status.setTextColor(color)
        fundName.setTextColor(color)
        sharedWithLabel.setTextColor(color)
      }

      if (depot.isCommunityFund) {
        layout.setBackgroundResource(R.drawable.bg_depot_community)
        fundName.setText(R.string.depot_item_label_fund_community)
        val color = ContextCompat.getColor(context, R.color.text_color_primary)
        status.setTextColor(color)
        fundName.setTextColor(color)
        sharedWithLabel.setTextColor(color)
      }

      // Processing or deleted depots get no action buttons and no settings entry.
      if (depot.inProcessing || depot.isDeleted) {
        view.findViewById<View>(R.id.depot_buttons_separator).visibility = View.GONE
        view.findViewById<View>(R.id.depot_buttons).visibility = View.GONE
        more.visibility = View.GONE

      } else {
        view.findViewById<View>(R.id.depot_buttons_separator).visibility = View.VISIBLE
        view.findViewById<View>(R.id.depot_buttons).visibility = View.VISIBLE
        more.visibility = View.VISIBLE
      }

      // Status is picked in the order deleted, processing, paused, active, so a depot that is both
      // deleted and paused reads as deleted.
      status.text = context.getString(R.string.depot_item_label_status,
          context.getString(
              if (depot.isDeleted) R.string.depot_status_deleted
              else if (depot.inProcessing) R.string.depot_status_processing
              else if (depot.isPaused) R.string.depot_status_paused
              else R.string.depot_status_active))

      name.text = depot.name

      balance.text = context.getString(R.string.depot_item_label_value,
          Currency.format(depot.depotValue))

      // Runs after the visibility block above, so a shared depot hides its buttons even when it is
      // active, and shows the shared disclaimer.
      if (depot.isShared) {
        view.findViewById<View>(R.id.depot_buttons_separator).visibility = View.GONE
        view.findViewById<View>(R.id.depot_buttons).visibility = View.GONE
        view.findViewById<View>(R.id.depot_shared_disclaimer).visibility = View.VISIBLE
        more.visibility = View.GONE
      }

      if (depot.sharedWith.isEmpty()) {
        sharedWithLayout.visibility = View.GONE

      } else {
        sharedWithLayout.visibility = View.VISIBLE

        // At most five member images: 7 members show children 1 to 5, while 2 members show
        // children 1 and 2 and leave 3 to 5 invisible, which keeps their space in the row.
        val showMemberImages = depot.sharedWith.size.coerceAtMost(5)

        // Child 0 is the label; the member images follow it
        for (i in 1..5) {
          val member = sharedWithLayout.getChildAt(i) as ImageView

          if (i <= showMemberImages) {
            member.visibility = View.VISIBLE
          } else {
            member.visibility = View.INVISIBLE
          }
        }
      }

      // The avatar file is read on every page inflation, which is how a newly saved picture
      // appears after the adapter is re-attached.
      val drawable = loadDepotImage(depot.id)

      if (drawable != null) {
        avatar.setImageDrawable(drawable)

      } else {
        avatar.setImageResource(R.drawable.ic_avatar_white)
      }

      // The chooser offers the gallery pick plus the camera as an extra initial option; either
      // result comes back to onActivityResult with request code 500.
      avatar.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          eventBus.setGlobalValue(depot)

          val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

          val pickPhotoIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
          val chooserIntent = Intent.createChooser(pickPhotoIntent, null)
          chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(takePhotoIntent))

          startActivityForResult(chooserIntent, 500)
        }
      })

      payment.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          eventBus.setGlobalValue(depot)
          eventBus.post(DepotOneTimePaymentFragment())
        }
      })

      payout.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          eventBus.setGlobalValue(depot)
          eventBus.post(DepotOneTimePayoutFragment())
        }
      })

      transactions.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          eventBus.setGlobalValue(depot)
          eventBus.post(DepotTransactionsFragment())
        }
      })

      more.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
          eventBus.setGlobalValue(depot)
          eventBus.post(DepotSettingsFragment())
        }
      })

      return view
    }

    override fun destroyItem(
      container: ViewGroup,
      position: Int,
      item: Any
    ) {
      // Removes the page view that instantiateItem added to the container.
      container.removeView(item as View)
    }
  }

  /**
   * Not inner, since it needs nothing from the fragment; each row shows one pending transaction's
   * title and formatted amount.
   */
  class PendingTransactionsAdapter(private val items: List<Depot.PendingTransaction>)
    : RecyclerView.Adapter<PendingTransactionsAdapter.Holder>() {

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): Holder {
      val view = LayoutInflater.from(parent.context).inflate(
          R.layout.item_depot_detail_pending_transaction, parent, false)
      return Holder(view)
    }

    override fun onBindViewHolder(
      holder: Holder,
      position: Int
    ) {
      holder.label.text = items[position].title
      holder.value.text = Currency.format(items[position].amount)
    }

    override fun getItemCount(): Int =
      items.size

    /**
     * Looks up the row's two text views once per holder, so binding only sets text.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
      val label = view.findViewById<TextView>(R.id.label)
      val value = view.findViewById<TextView>(R.id.value)
    }
  }

}
