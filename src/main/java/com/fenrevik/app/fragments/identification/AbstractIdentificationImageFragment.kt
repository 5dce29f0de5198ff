/*
 * Base screen for identification steps that ask the user for a photo. The subclass supplies the
 * title, subtitle, illustration, upload type and progress value, and onViewCreated binds them to
 * the shared layout. The capture and pick buttons hand off to ImageUploadFragment, which returns
 * the bytes through onImageResult. Those bytes are uploaded with UserUploadTask while a loading
 * event is posted. The subclass's onUploadSuccess runs only when the server reports success, and
 * any other outcome is posted on the event bus as a RuntimeException. onShowView switches the
 * registration status bar colouring on and onHideView switches it off.
 */
package com.fenrevik.app.fragments.identification

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.fenrevik.app.R
import com.fenrevik.app.activities.BaseActivity
import com.fenrevik.app.api.user.UserUploadResponseInterface
import com.fenrevik.app.api.user.UserUploadTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.ImageUploadFragment
import com.fenrevik.app.fragments.feed.HomeFragment
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.RegistrationConstants
import com.fenrevik.app.utils.SystemBarUtils
import com.fenrevik.app.utils.UiWrapper

abstract class AbstractIdentificationImageFragment(private val titleResource: Int, private val subtitleResource: Int,
                                                   private val imageResource: Int, private val type: UserUploadTask.UploadType) : ImageUploadFragment(R.layout.fragment_identification_image) {

    /**
     * A negative value hides the progress bar but is still assigned to it; the bar's maximum is
     * always RegistrationConstants.MAXIMUM_PROGRESS.
     */
    abstract val registrationProgress: Int

    init {
        setAddToBackStack(true)
        hasDefaultToolbar = false
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        
        ui.id(R.id.title).setText(titleResource)
        ui.id(R.id.subtitle).setText(subtitleResource)
        ui.idAs<ImageView>(R.id.image).view.setImageResource(imageResource)

        // The progress bar, close and up views are looked up with tryId because a layout may lack
        // them, and the null-safe calls then skip them.
        val progressBar = ui.tryIdAs<ProgressBar>(R.id.registration_progress)?.view
        progressBar?.let {
            if (registrationProgress < 0) {
                // INVISIBLE rather than GONE, so the bar keeps its space in the layout and the
                // rest of the screen does not shift.
                it.visibility = View.INVISIBLE
            }
            it.progress = registrationProgress
            it.max = RegistrationConstants.MAXIMUM_PROGRESS
        }

        ui.tryId(R.id.close)?.view?.setOnClickListener {
            // The dialog needs an activity as its context, so a click that arrives while the
            // fragment is detached is ignored.
            val parent = activity as BaseActivity?
            if (parent == null) return@setOnClickListener
            AlertDialog.Builder(parent)
                    .setTitle(R.string.registration_close_dialog_title)
                    .setPositiveButton(R.string.registration_close_dialog_positive) { _, _ -> eventBus.post(HomeFragment()) }
                    .setNegativeButton(R.string.registration_close_dialog_negative) { dialog, _ -> dialog.dismiss() }
                    .show()
        }

        ui.tryId(R.id.up)?.view?.setOnClickListener { activity?.onBackPressed() }
        ui.id(R.id.capture_image_btn).onClick { startImageCapture() }
        ui.id(R.id.pick_image_btn).onClick { startImagePicker() }
    }

    override fun onShowView() {
        super.onShowView()
        SystemBarUtils.setStatusBarColorForRegistration(fragmentActivity, true)
    }

    override fun onHideView() {
        super.onHideView()
        SystemBarUtils.setStatusBarColorForRegistration(fragmentActivity, false)
    }

    override fun onImageResult(imageData: ByteArray?) {
        // null: the photo could not be read, and ImageUploadFragment has already posted the error
        imageData ?: return
        eventBus.post(LoadingEvent(true))
        UserUploadTask(imageData, type, object : UserUploadResponseInterface {
            override fun apiStatusResponse(status: ResponseStatus?) {
                // Loading is turned off before the branch so the indicator clears on both success
                // and failure.
                eventBus.post(LoadingEvent(false))

                // A null status is treated the same as a status whose flag is false, so both end
                // up as a posted error.
                if (status != null && status.status) {
                    onUploadSuccess()
                } else {
                    val message = status?.message ?: ""
                    eventBus.post(RuntimeException(message))
                }
            }

        }).execute()
    }

    /**
     * Called only after the upload response carries a true status flag.
     */
    abstract fun onUploadSuccess()
}
