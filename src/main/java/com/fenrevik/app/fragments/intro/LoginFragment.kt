/*
 * Lets a user sign in with email and password, or ask for a password reset by email. onViewCreated
 * wires the controls so that both the login button and submitting the password field end up in
 * performLogin. performLogin checks the input locally, then chains LoginTask and UserStatusTask.
 * Only when both succeed is the status saved in settings along with the email, and then posted
 * sticky on eventBus. Loading is started before each request and stopped in every callback branch,
 * and showing or hiding the view toggles the registration status bar color.
 */
package com.fenrevik.app.fragments.intro

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.user.LoginTask
import com.fenrevik.app.api.user.ResetPasswordWithEmailTask
import com.fenrevik.app.api.user.UserStatusResponseInterface
import com.fenrevik.app.api.user.UserStatusTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.utils.SystemBarUtils
import com.fenrevik.app.utils.onSubmit
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import javax.inject.Inject

class LoginFragment : BaseFragment(R.layout.fragment_login) {

    @Inject
    lateinit var settings: Settings

    init {
        // The default toolbar is turned off; the layout's own up view at R.id.up is made visible
        // and wired below instead.
        hasDefaultToolbar = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val button = view.findViewById<Button>(R.id.next)
        button.setOnClickListener {
            performLogin()
        }

        // Submitting the password field reuses the button's click, so keyboard and button login
        // share one path.
        view.findViewById<EditText>(R.id.password).onSubmit {
            button.performClick()
        }

        view.findViewById<View>(R.id.forgotten_password).setOnClickListener {
            showPasswordResetDialog(it)
        }

        view.findViewById<View>(R.id.up).also {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    private fun performLogin() {
        // Returns silently when the view is gone, since the fields can't be read then.
        val view = view ?: return

        val email = view.findViewById<EditText>(R.id.email).text.toString().trim()
        // Both values are trimmed, so a password made only of spaces counts as blank and is
        // rejected below.
        val password = view.findViewById<EditText>(R.id.password).text.toString().trim()

        val isEmail = email.isNotBlank() && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
        val isPassword = password.isNotBlank()
        // Any invalid field shows the same generic dialog, and no request is sent.
        if (!isEmail || !isPassword) {
            showLoginErrorDialog()
            return
        }

        startLoading(eventBus)
        // Status is fetched only after LoginTask reports true; loading stays on across both calls
        // and is stopped once, in whichever branch ends the chain.
        LoginTask(email, password) { isStatusSet ->
            if (isStatusSet) {
                UserStatusTask(UserStatusResponseInterface { userStatus ->
                    stopLoading(eventBus)
                    // A null status counts as a failed login, even though LoginTask itself
                    // succeeded.
                    if (userStatus != null) {
                        settings.saveUserStatus(userStatus)
                        settings.putEmail(email)
                        eventBus.postSticky(userStatus)
                    } else {
                        showLoginErrorDialog()
                    }
                }).execute()
            } else {
                stopLoading(eventBus)
                showLoginErrorDialog()
            }
        }.execute()
    }

    private fun showPasswordResetDialog(button: View) {
        AlertDialog.Builder(
            button.context
        )
            .setTitle(R.string.PasswordForgot_Title)
            .setView(R.layout.dialog_passwordforgot)
            .setPositiveButton(R.string.PasswordForgot_Button) { dialog, which ->
                try {
                    // The field lives in the dialog's own layout, so it is looked up on the
                    // dialog; a missing view throws and lands in the catch below.
                    val email = (dialog as AlertDialog).findViewById<EditText>(R.id.email)!!.text.toString().trim()
                    val isEmail = email.isNotBlank() && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
                    if (isEmail) {
                        startLoading(eventBus)
                        ResetPasswordWithEmailTask(email) { status ->
                            stopLoading(eventBus)
                            // The reply may arrive after the fragment is detached; with no
                            // context, neither the dialog nor getString can be used.
                            if (context == null) {
                                return@ResetPasswordWithEmailTask
                            }

                            if (status != null && status.status) {

                                AlertDialog.Builder(context!!)
                                    .setTitle(R.string.PasswordForgot_SuccessDialog_Title)
                                    .setMessage(R.string.PasswordForgot_SuccessDialog_Text)
                                    .setPositiveButton(R.string.Dialog_Button, null)
                                    .show()
                            } else {
                                // A message from the server is preferred; the generic reset error
                                // is the fallback when status is null or has no message.
                                val error = status?.message ?: getString(R.string.PasswordForgot_Error)
                                postRuntimeError(eventBus, error)
                            }
                        }.execute()
                    } else {
                        // An invalid email closes the dialog and is reported through eventBus
                        // rather than shown inline.
                        dialog.dismiss()
                        postRuntimeError(eventBus, getString(R.string.PasswordForgot_NoCredentialsError))
                    }
                } catch (e: Throwable) {
                    dialog.dismiss()
                    // Any throwable from the handler is forwarded on eventBus instead of escaping
                    // the click callback.
                    eventBus.post(e)
                }
            }
            .show()
    }

    internal fun showLoginErrorDialog() {
        // No dialog is shown once the fragment has no context.
        context?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.Login_ErrorDialog_Title)
                .setMessage(R.string.Login_NoCredentialsError)
                .setPositiveButton(
                    R.string.ErrorDialog_Button,
                    null
                )
                .show()
        }
    }

    override fun onShowView() {
        super.onShowView()

        // Entering the view switches the status bar to the registration color; onHideView reverses
        // this.
        @Suppress("DEPRECATION")
        SystemBarUtils.setStatusBarColorForRegistration(
            fragmentActivity,
            true
        )
    }

    override fun onHideView() {
        // The color is restored before the base hide logic runs, the reverse of onShowView's
        // order.
        @Suppress("DEPRECATION")
        SystemBarUtils.setStatusBarColorForRegistration(
            fragmentActivity,
            false
        )
        super.onHideView()
    }


}
