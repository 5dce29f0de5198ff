/*
 * Shows the user's barcode as a Code 128 image with its number below it, using the UserStatus that
 * arrives through the event bus. The fragment registers for events once its view exists and
 * unregisters when the view is torn down, so the handler only runs while the views are there. The
 * companion encoder turns the barcode string into a bitmap sized from the screen width.
 */
package com.fenrevik.app.fragments.identification

import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.UiWrapper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostBarcodeFragment : BaseFragment(R.layout.fragment_postbarcode) {

    init {
        this.addToBackStack = true
        this.toolbarTitle = R.string.PostBarcode_ActionBar_Title
        this.screenName = "Post Ident Barcode"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        eventBus.register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        eventBus.unregister(this)
    }

    /**
     * Sticky delivery hands over the last posted UserStatus right at registration, on the main
     * thread, so the views can be touched directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun on(userStatus: UserStatus) {
        val displaymetrics = DisplayMetrics()
        fragmentActivity!!.windowManager.defaultDisplay.getMetrics(displaymetrics)
        // Only the first status fills the views, and later ones are ignored while a drawable is
        // set. If encoding returned null, the image stays empty and the next status tries again.
        if (ui!!.idAs<ImageView>(R.id.BarcodeImage).view.drawable == null) {
            // The width is 85% of the screen, so a 1080 px wide display gives 918 px. The height
            // is fixed at 200 px.
            ui!!.idAs<ImageView>(R.id.BarcodeImage).view.setImageBitmap(encodeAsBarcode(userStatus.getmBarcode(), (displaymetrics.widthPixels * 0.85).toInt(), 200))
            ui!!.id(R.id.BarcodeNumber).setText(userStatus.getmBarcode())
        }
    }

    companion object {
        private fun encodeAsBarcode(barcode: String, width: Int, height: Int): Bitmap? {
            val matrix: BitMatrix
            try {
                matrix = MultiFormatWriter().encode(barcode, BarcodeFormat.CODE_128, width, height, null)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any encoding error is logged and gives null instead of a bitmap.
                return null
            }
            val encodedWidth = matrix.width
            val encodedHeight = matrix.height
            val pixels = IntArray(encodedWidth * encodedHeight)
            for (y in 0 until encodedHeight) {
                val offset = y * encodedWidth
                for (x in 0 until encodedWidth) {
                    // Rows are packed one after another, so module (x, y) lands at y * width + x.
                    // Set modules become opaque black and all others opaque white.
                    pixels[offset + x] = if (matrix.get(x, y)) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
                }
            }
            val result = Bitmap.createBitmap(encodedWidth, encodedHeight, Bitmap.Config.ARGB_8888)
            result.setPixels(pixels, 0, encodedWidth, 0, 0, encodedWidth, encodedHeight)
            return result
        }
    }

}
