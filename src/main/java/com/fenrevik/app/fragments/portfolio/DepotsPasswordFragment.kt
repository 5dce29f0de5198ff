/*
 * Gates the depot screens behind a password check, with password reset and fingerprint entry as
 * alternatives. On view creation it loads a background image, title and description in the
 * background and wires the password field and continue button to a VERIFY user action; a
 * successful status posts a new DepotsFragment on the event bus. Each background task is preceded
 * by startLoading and every one of its callback paths calls stopLoading. onShowView switches to
 * edge-to-edge layout with inset padding and depot bar colors, and onHideView reverts the
 * soft-input mode, bar colors and light-status-bar flag.
 */
package com.fenrevik.app.fragments.portfolio

import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.textfield.TextInputLayout
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.depot.DepotsBackgroundTask
import com.fenrevik.app.api.depot.OnDepotsBackground
import com.fenrevik.app.api.tracking.Tracker
import com.fenrevik.app.api.user.ResetPasswordWithEmailTask
import com.fenrevik.app.api.user.UserActionTask
import com.fenrevik.app.api.user.UserDataResponseInterface
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.FingerprintDialogFragment
import com.fenrevik.app.models.DepotsBackground
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.models.UserAction
import com.fenrevik.app.models.UserAddress
import com.fenrevik.app.utils.Keyboard
import com.fenrevik.app.utils.SystemBarUtils
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.onSubmit
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import javax.inject.Inject
import org.apache.commons.lang3.StringUtils

class DepotsPasswordFragment : BaseFragment(R.layout.fragment_depots_password) {
    /**
     * Read only in the reset flow, where its eMail receives the reset.
     */
    @Inject
    protected lateinit var settings: Settings

    /**
     * Runs at construction, so these values are set before any lifecycle callback; the default
     * toolbar is off because the up button and title are wired by hand below.
     */
    init {
        isSecured = true
        toolbarTitle = R.string.DepotsPassword_ActionBar_Title
        screenName = "Depot Login"
        hasDefaultToolbar = false
    }


    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        ui.id(R.id.up).onClick({
            activity?.onBackPressed()
        })
        ui.id(R.id.toolbar_title).setText(R.string.DepotsPassword_ActionBar_Title)
        startLoading(eventBus)
        DepotsBackgroundTask(object : OnDepotsBackground {
            // stopLoading runs first, so the spinner ends even when the background is null and
            // nothing is shown.
            override fun onBackground(background: DepotsBackground?) {
                stopLoading(eventBus)

                background?.run {
                    Tracker.onDepotBackground(background.imageUrl)
                    // Uses the fragment's current ui rather than the captured parameter, so a view
                    // torn down before the task returns is skipped.
                    this@DepotsPasswordFragment.ui?.also { wrapper ->
                        (wrapper.idAs<View>(R.id.Background).view as SimpleDraweeView).setImageURI(background.imageUrl)
                        wrapper.id(R.id.Title).setText(background.title)
                        wrapper.id(R.id.Description).setText(background.description)
                    }
                }
            }
        }).execute()
        // Captured so that submitting from the keyboard goes through exactly the same click path
        // as tapping the button.
        val continueButton = ui.id(R.id.ContinueButton).view
        (ui.idAs<View>(R.id.Password).view as EditText).onSubmit {
            continueButton.performClick()
        }
        continueButton.setOnClickListener {
            try {
                // Whitespace-only input such as three spaces trims to empty, shows the field error
                // and throws, so no task or loading indicator is started.
                if (StringUtils.isEmpty(ui.id(R.id.Password).text.trim())) {
                    val message = getString(R.string.DepotsPassword_Passwort_Error)
                    (ui.view(R.id.password_til) as TextInputLayout).error = message
                    throw Validation.Error(message)
                } else {
                    (ui.view(R.id.password_til) as TextInputLayout).error = null
                }

                val action = UserAction().apply {
                    setmType(UserAction.ActionType.VERIFY)
                    // The password is sent as typed; trimming is used only for the emptiness
                    // check.
                    setmPassword(ui.id(R.id.Password).text)
                }
                startLoading(eventBus)
                val verifyResponse = object : UserDataResponseInterface {
                    override fun actionResponse(statusResponse: ResponseStatus?) {
                        // Stopped before branching, so all three outcomes end the loading state.
                        stopLoading(eventBus)
                        when {
                            // A null response is shown with the generic login error text while
                            // the fragment is still attached.
                            statusResponse == null -> {
                                context?.let { postRuntimeError(eventBus, it.getString(R.string.Login_ErrorDialog_Message)) }
                            }

                            // A false status shows the message returned with the response.
                            statusResponse.status.not() -> {
                                postRuntimeError(eventBus, statusResponse.message)
                            }

                            else -> {
                                eventBus.post(DepotsFragment())
                            }
                        }
                    }

                    override fun addressResponse(userAddress: UserAddress?) {
                        // DO nothing => only use action response on this screen
                    }
                }
                UserActionTask(action, verifyResponse).execute()
            } catch (t: Throwable) {
                // Catches the Validation.Error thrown above as well as any other failure and hands
                // it to the event bus.
                eventBus.post(t)
            }
        }



        // Asks for confirmation first; the negative button only closes the dialog.
        ui.id(R.id.PasswordForgotButton).onClick { v ->
            AlertDialog.Builder(v.context)
                    .setTitle(R.string.SettingsPasswordConfirmation_Reset_Title)
                    .setMessage(R.string.SettingsPasswordConfirmation_Reset_Message)
                    .setPositiveButton(R.string.Dialog_Yes) { dialog, which ->
                        startLoading(eventBus)
                        // The reset goes to the stored e-mail, read when Yes is tapped, not to
                        // anything typed on this screen.
                        val eMail = settings.eMail
                        ResetPasswordWithEmailTask(eMail, {
                            stopLoading(eventBus)
                            when {
                                // A null result shows the generic reset error, and only while a
                                // context is still available.
                                it == null -> {
                                    context?.let { c -> postRuntimeError(eventBus, c.getString(R.string.PasswordForgot_Error)) }
                                }

                                it.status.not() -> {
                                    postRuntimeError(eventBus, it.message)
                                }

                                else -> {
                                    // Success is confirmed with a dialog whose button only
                                    // dismisses it.
                                    context?.apply {
                                        AlertDialog.Builder(this)
                                                .setTitle(getString(R.string.PasswordForgot_SuccessDialog_Title))
                                                .setMessage(R.string.PasswordForgot_SuccessDialog_Text)
                                                .setPositiveButton(R.string.Dialog_Button, null)
                                                .show()
                                    }
                                }
                            }
                        }).execute()
                    }
                    .setNegativeButton(R.string.Dialog_No, null)
                    .show()
        }

        // Replaces the method selection and text with the password layout and opens the keyboard
        // on the password field.
        ui.id(R.id.UsePassword).onClick {
            ui.id(R.id.Layout_Password).visible()
            ui.id(R.id.Layout_AuthMethodSelection).gone()
            ui.id(R.id.Layout_Text).gone()
            Keyboard.show(view.findViewById(R.id.Password))

        }

        // The class's simple name is used as the fragment tag.
        ui.id(R.id.UseFingerprint).onClick {
            FingerprintDialogFragment().show(childFragmentManager, FingerprintDialogFragment::class.java.simpleName)
        }

        // Decided once per view creation: the fingerprint option appears only when hardware is
        // present and at least one fingerprint is enrolled.
        FingerprintManagerCompat.from(context!!).apply {

            if (isHardwareDetected && hasEnrolledFingerprints()) {
                ui.id(R.id.UseFingerprint).visible()
            } else {
                ui.id(R.id.UseFingerprint).gone()
            }
        }
    }

    override fun onShowView() {
        super.onShowView()
        val activity = activity!!
        // With no resize, the window keeps its size when the keyboard opens, and the inset
        // listeners below supply the spacing instead.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Bottom padding equals the bottom system inset, keeping the selection layout clear of the
        // navigation bar area.
        view?.findViewById<View>(R.id.Layout_AuthMethodSelection)?.setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
            insets
        }

        // Top padding equals the top inset, so the toolbar sits below the status bar.
        view?.findViewById<View>(R.id.toolbar)?.setOnApplyWindowInsetsListener { v, insets ->
            v.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            insets
        }
        SystemBarUtils.setStatusBarColorForDepotPassword(activity, true)
        SystemBarUtils.setNavigationBarColorForDepotPassword(activity, true)

        // These flags let content draw behind the status and navigation bars, which is why the
        // inset padding above is needed.
        requireView().systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The light-status-bar flag exists only from API 23; and-ing with its inverse clears just
        // that bit and keeps the others.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requireActivity().window.decorView.apply {
                systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }


    }

    /**
     * Reverses onShowView for the screens that follow.
     */
    override fun onHideView() {
        super.onHideView()
        val activity = activity!!
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        SystemBarUtils.setStatusBarColorForDepotPassword(activity, false)
        SystemBarUtils.setNavigationBarColorForDepotPassword(activity, false)

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requireActivity().window.decorView.apply {
                // Sets the bit cleared in onShowView again.
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }
}
