/*
 * Holds the picked image bytes and the screen that asked for the crop, both set before the view is
 * created. The bitmap is decoded once when the view appears. The crop button sends back the
 * cropped square and then leaves.
 */
package com.fenrevik.app.fragments.feed.community

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.fenrevik.app.R
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.UiWrapper
import java.io.ByteArrayOutputStream

/**
 * Crops the picked photo to its centred square and returns the JPEG bytes to the photo post screen
 * through onCroppedImageResult; null if the bytes are no image.
 */
class CropImageFragment : BaseFragment(R.layout.fragment_crop_image) {
    private var data: ByteArray? = null
    private var target: CommunityPostPhotoFragment? = null

    init {
        toolbarTitle = R.string.Community_Photo_Toolbar_Title
    }

    fun setImageData(data: ByteArray) {
        this.data = data
    }

    fun setParent(parent: CommunityPostPhotoFragment) {
        target = parent
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        val bytes = data
        // With no data set, or bytes BitmapFactory cannot decode, the bitmap is null and the image
        // stays empty.
        val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        ui.view<ImageView>(R.id.image).setImageBitmap(bitmap)

        ui.id(R.id.crop).onClick {
            // The result is delivered before going back, so the caller has it when it shows again.
            target?.onCroppedImageResult(bitmap?.let { crop(it) })
            activity?.onBackPressed()
        }
    }

    private fun crop(bitmap: Bitmap): ByteArray {
        val size = minOf(bitmap.width, bitmap.height)
        // For a 1200×800 bitmap, size is 800 and the square starts at x 200, y 0.
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - size) / 2, (bitmap.height - size) / 2, size, size)
        val stream = ByteArrayOutputStream()
        // JPEG quality is 80 out of 100.
        square.compress(Bitmap.CompressFormat.JPEG, 80, stream)
        return stream.toByteArray()
    }
}
