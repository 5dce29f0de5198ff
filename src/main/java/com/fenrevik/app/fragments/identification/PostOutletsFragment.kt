/*
 * Lists post outlets whose postal code shares its first three characters with what the user types,
 * and opens a tapped outlet's coordinates in a map app. On view creation it wires up the input
 * field, shows the loading indicator and starts PostOutletsTask. postOutletsResponse then stores
 * the full list, which the text watcher filters into renderList on every edit. Until a non-empty
 * response arrives, edits change nothing.
 */
package com.fenrevik.app.fragments.identification

import android.animation.LayoutTransition
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

import com.fenrevik.app.R
import com.fenrevik.app.api.post.PostOutletsResponseInterface
import com.fenrevik.app.api.post.PostOutletsTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.PostOutlet
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.onSubmit

import java.util.Locale

import org.apache.commons.lang3.StringUtils

class PostOutletsFragment : BaseFragment(R.layout.fragment_postoutlets), PostOutletsResponseInterface {

    /**
     * Holds the full result of the last successful load. It stays null while loading or after an
     * error, which makes the text watcher do nothing.
     */
    private var postOutlets: List<PostOutlet>? = null
    /**
     * 16dp in pixels, read once in onViewCreated and used by scrollToTop as a top margin.
     */
    private var dp16: Int = 0

    init {
        this.addToBackStack = true
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        dp16 = resources.getDimensionPixelSize(R.dimen.dp16)

        ui.idAs<EditText>(R.id.Zipcode).view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                if (postOutlets != null) {
                    if (StringUtils.isNotEmpty(editable)) {
                        val list = ArrayList<PostOutlet>()
                        // Only the first three characters count: typing "1010" gives the prefix
                        // "101", which matches outlets at 1010 and 1015 alike.
                        val prefix = StringUtils.left(editable.toString(), 3)
                        for (outlet in postOutlets!!) {
                            if (StringUtils.startsWith(outlet.getmPostalCode(), prefix)) {
                                list.add(outlet)
                            }
                        }
                        renderList(list)
                    } else {
                        // Clearing the field empties the list instead of showing all outlets.
                        renderList(emptyList<PostOutlet>())
                    }
                }
            }
        })

        ui.idAs<EditText>(R.id.Zipcode).view.setOnClickListener { v -> scrollToTop(v) }
        ui.idAs<EditText>(R.id.Zipcode).view.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                scrollToTop(v)
            }
        }
        ui.idAs<EditText>(R.id.Zipcode).view.onSubmit {
            Keyboard.hide(null)
        }

        // The barcode screen is requested by posting a new fragment instance as the event.
        ui.id(R.id.PostBarcodeButton).onClick { eventBus.post(PostBarcodeFragment()) }
        ui.id(R.id.label_post_outlets_message).setSpannedText(getString(R.string.PostOutlets_Message))

        val transition = LayoutTransition()
        // enableTransitionType and disableTransitionType exist only from API 16, so older devices
        // keep the default transitions.
        if (Build.VERSION.SDK_INT >= 16) {
            // The rows themselves still animate in and out, but their siblings do not animate into
            // their new positions.
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING)
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        }
        ui.idAs<ViewGroup>(R.id.list_post_outlets).view.layoutTransition = transition

        val containerTransition = LayoutTransition()
        if (Build.VERSION.SDK_INT >= 16) {
            // The surrounding layout animates its own size change as the list grows or shrinks.
            containerTransition.enableTransitionType(LayoutTransition.CHANGING)
        }
        ui.idAs<ViewGroup>(R.id.layout_post_outlets).view.layoutTransition = containerTransition

        eventBus.post(LoadingEvent(true))
        PostOutletsTask(this).execute()
    }

    override fun postOutletsResponse(postOutlets: List<PostOutlet>?) {
        try {
            // The loading indicator is hidden before the check, so it also goes away on error.
            eventBus.post(LoadingEvent(false))
            if (postOutlets == null || postOutlets.isEmpty()) {
                // A null or empty result becomes an exception carrying the error text. It is
                // posted to the event bus like any other failure, and the stored list is left
                // unchanged.
                throw Exception(getString(R.string.PostOutlets_Error))
            }
            this.postOutlets = postOutlets
        } catch (e: Exception) {
            eventBus.post(e)
        }
    }

    private fun renderList(outlets: List<PostOutlet>) {
        val ui = this.ui
        val list = ui!!.idAs<ViewGroup>(R.id.list_post_outlets).view
        list.removeAllViews()

        var i = 0
        val l = outlets.size
        while (i < l) {
            val outlet = outlets[i]
            // The row is inflated with the list as parent for its layout params but is not
            // attached. It is added explicitly below.
            val row = activity!!.layoutInflater.inflate(R.layout.layout_postoutlets_item, list, false) as View

            (row.findViewById<View>(R.id.Address) as TextView).text = outlet.getmAddress()
            (row.findViewById<View>(R.id.Place) as TextView).text = String.format("%s %s, %s", outlet.getmPostalCode(), outlet.getmPlace(), outlet.getmFederalState())

            row.setOnClickListener(ItemClickListener(outlet, context))

            list.addView(row)
            i++
        }
    }

    private fun scrollToTop(v: View?) {
        var offset = 0
        var parent: View? = v
        var scrollView: ScrollView? = null
        while (parent != null) {
            if (parent is ScrollView) {
                scrollView = parent
                break
            }
            // Adds up each view's y within its parent, up to but not including the ScrollView,
            // which gives the field's position in the scrolled content. A field at y 300 inside a
            // block at y 500 gives 800.
            offset += parent.y.toInt()
            val p = parent.parent
            if (p !is View) break
            parent = p
        }

        // Leaves a 16dp gap above the field, for example 800 - 48 = 752 at 3x density.
        offset = offset - dp16

        if (scrollView == null) return

        val finalOffset = offset
        // Scrolls smoothly to the computed offset after 200 ms rather than at once.
        scrollView.postDelayed({
            scrollView.smoothScrollTo(0, finalOffset)
        }, 200)
    }

    //====================
    // Inner Classes
    //====================

    private class ItemClickListener(private val outlet: PostOutlet, private val context: Context?) : View.OnClickListener {

        override fun onClick(v: View) {
            // Locale.ENGLISH keeps a dot as the decimal separator, so the geo URI is formatted the
            // same whatever the device locale.
            val uri = Uri.parse(String.format(Locale.ENGLISH, "geo:%f,%f", outlet.getmLatitude(), outlet.getmLongitude()))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Restricts the intent to the named maps package instead of letting the system choose
            // an app.
            intent.setPackage("com.google.android.apps.maps")
            context!!.startActivity(intent)
        }
    }

}
