/*
 * Lets the user take or pick a photo, sends it to a crop screen, shows the cropped bytes as a
 * preview, and posts them with a title as a community feed item. `onImageResult` stores the raw
 * bytes and posts a `CropImageFragment` on the event bus. `onCroppedImageResult` then replaces
 * those bytes and shows the preview. `imageData` is the state shared by these steps: cancel clears
 * it, and Next needs it together with a non-blank title.
 */
package com.fenrevik.app.fragments.feed.community

import android.app.AlertDialog
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.fenrevik.app.R
import com.fenrevik.app.api.feed.CommunityCreateFeedItemTask
import com.fenrevik.app.fragments.ImageUploadFragment
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import timber.log.Timber

class CommunityPostPhotoFragment : ImageUploadFragment(R.layout.fragment_community_post_photo) {
    private var imageData: ByteArray? = null

    init {
        toolbarTitle = R.string.Community_Photo_Toolbar_Title
    }

    override fun onImageResult(data: ByteArray?) {
        // A null result leaves any earlier image in place.
        if (data == null) return
        // The raw bytes are stored before cropping, so Next can post the uncropped image while no
        // cropped result has arrived.
        imageData = data

        CropImageFragment()
                .apply {
                    setImageData(data)
                    setParent(this@CommunityPostPhotoFragment)
                }
                .also(eventBus::post)
    }

    fun onCroppedImageResult(data: ByteArray?) {
        // A null cropped result clears the image, and `showPreview` then returns without changing
        // the views.
        imageData = data
        showPreview()
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        // The screen starts with the picker shown and the preview hidden.
        ui.id(R.id.image_preview).gone()
        ui.id(R.id.image_picker).visible()

        ui.id(R.id.preview_cancel).onClick {
            imageData = null
            ui.id(R.id.image_preview).gone()
            ui.id(R.id.image_picker).visible()
        }
        ui.id(R.id.pick_camera).onClick {
            startImageCapture()
        }
        ui.id(R.id.pick_library).onClick {
            startImagePicker()
        }

        ui.id(R.id.next).onClick {
            val title = ui.id(R.id.title).text
            val data = imageData

            // A title of only whitespace counts as missing.
            if (title.isBlank() || data == null) {
                AlertDialog.Builder(it.context)
                        .setTitle(R.string.Community_Error_Missing_Title)
                        .setMessage(R.string.Community_Error_Missing_Message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            } else {
                eventBus.startLoading()
                CommunityCreateFeedItemTask.forPhoto(title, data) { status ->
                    eventBus.stopLoading()
                    // A null status and a false status are both treated as a failure.
                    if (status?.status != true) {
                        eventBus.postRuntimeError(it.context.getString(R.string.ErrorDialog_Text))
                    } else {
                        activity?.onBackPressed()
                    }
                }.execute()
            }
        }
    }

    private fun showPreview() {
        Timber.d("Preview: %s %s", imageData?.size, ui)
        // When the view no longer exists, only `imageData` is updated.
        val bytes = imageData ?: return
        val ui = this.ui ?: return
        ui.id(R.id.image_preview).visible()
        ui.id(R.id.image_picker).gone()
        // `decodeByteArray` returns null for bytes it cannot decode, which leaves the image empty.
        ui.view<ImageView>(R.id.image)
                .setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }
}
