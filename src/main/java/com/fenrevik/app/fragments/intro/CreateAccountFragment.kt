/*
 * Sign-up screen: it checks the email and password as the user types, then creates an account when
 * Next is pressed. Text-change listeners delay the checkEmail and checkPassword runnables on the
 * input views, so each check runs only after a pause in typing. performRegistration cancels any
 * pending check and validates both fields at once. If both are valid, it creates the account,
 * stores the token, fetches the user status and routes on the result. Loading state, errors and
 * navigation all go through eventBus.
 */
package com.fenrevik.app.fragments.intro

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.user.CreateAccountTask
import com.fenrevik.app.api.user.UserStatusResponseInterface
import com.fenrevik.app.api.user.UserStatusTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.SystemBarUtils
import com.fenrevik.app.utils.goToHome
import com.fenrevik.app.utils.onSubmit
import com.fenrevik.app.utils.onTextChange
import com.fenrevik.app.utils.postRuntimeError
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import java.util.regex.Pattern
import javax.inject.Inject

class CreateAccountFragment : BaseFragment(R.layout.fragment_create_account) {

    @Inject
    lateinit var settings: Settings

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val termsAndConditionsTextView = view.findViewById<TextView>(R.id.terms_and_conditions)
        val termsAndConditionText = getString(R.string.create_account_terms_and_conditions)
        // The terms text is an HTML string resource, so it is parsed into styled text with links.
        termsAndConditionsTextView.text = HtmlCompat.fromHtml(
            termsAndConditionText,
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
        // Without LinkMovementMethod, the links from the HTML would render but not respond to
        // taps.
        termsAndConditionsTextView.movementMethod = LinkMovementMethod.getInstance()

        val nextButton = view.findViewById<View>(R.id.next)
        val emailInput = view.findViewById<EditText>(R.id.email)
        val passwordInput = view.findViewById<EditText>(R.id.password)
        // Each keystroke removes the pending check and posts it again, so it fires only after 2000
        // ms with no typing. For example, keys at 0 s and 1.5 s give one check at 3.5 s.
        emailInput.onTextChange {
            // remove from handler
            emailInput.removeCallbacks(checkEmail)

            // send delayed message to check value
            emailInput.postDelayed(checkEmail, 2000)
        }
        passwordInput.onTextChange {
            // remove from handler
            passwordInput.removeCallbacks(checkPassword)
            // send delayed message to check value
            passwordInput.postDelayed(checkPassword, 2000)

        }
        // Submitting from the keyboard on the password field behaves exactly like tapping Next.
        passwordInput.onSubmit {
            nextButton.performClick()
        }

        nextButton.setOnClickListener {
            performRegistration()
        }
    }

    /**
     * This is a single stored instance, so removeCallbacks can cancel it. When it fires after the
     * view is gone, view is null and nothing runs.
     */
    private val checkEmail = Runnable {
        view?.let {
            val emailInput = it.findViewById<EditText>(R.id.email)
            val isOk = isEmailValid(emailInput.text.toString())
            val message = if (isOk) R.string.create_account_email_confirm else R.string.create_account_email_invalid
            updateInputLabel(R.id.email_label, message, !isOk)
        }
    }

    private val checkPassword = Runnable {
        view?.let {
            val passwordInput = it.findViewById<EditText>(R.id.password)
            val isOk = isPasswordValid(passwordInput.text.toString())
            val message = if (isOk) R.string.create_account_password_ok else R.string.create_account_password_invalid
            updateInputLabel(R.id.password_label, message, !isOk)
        }
    }

    override fun onShowView() {
        super.onShowView()
        // The registration status bar color is set while this screen is shown.
        SystemBarUtils.setStatusBarColorForRegistration(fragmentActivity, true)
    }

    override fun onHideView() {
        // The status bar color is restored before the base class hides the view.
        SystemBarUtils.setStatusBarColorForRegistration(fragmentActivity, false)
        super.onHideView()
    }

    init {
        // The title is set at construction, before any view exists.
        toolbarTitle = R.string.create_account_title
    }

    /**
     * The label gets the message text and either the red error color or the normal label color.
     */
    fun updateInputLabel(id: Int, text: Int, isError: Boolean) {
        view?.let {
            val labelTextView = it.findViewById<TextView>(id)
            val colorId = if (isError) R.color.OwnAustria_Red else R.color.OwnAustria_Text_Input_Label
            labelTextView.setText(text)
            labelTextView.setTextColor(ContextCompat.getColor(it.context, colorId))
        }
    }

    private fun performRegistration() {
        view?.let {
            val emailInput = view?.findViewById<EditText>(R.id.email)
            val passwordInput = view?.findViewById<EditText>(R.id.password)

            val email = emailInput!!.text.toString()
            val password = passwordInput!!.text.toString()

            // Pending delayed checks are cancelled so they cannot overwrite the labels set below
            // after submit.
            emailInput.removeCallbacks(checkEmail)
            passwordInput.removeCallbacks(checkPassword)

            // Both checks always run, so both fields can show an error together.
            var valid = true
            if (!isEmailValid(email)) {
                updateInputLabel(R.id.email_label, R.string.create_account_email_invalid, true)
                valid = false
            }
            if (!isPasswordValid(password)) {
                updateInputLabel(R.id.password_label, R.string.create_account_password_invalid, true)
                valid = false
            }

            if(valid) {
                val invitationCode = view?.findViewById<EditText>(R.id.invite_code)
                val values = invitationCode!!.text.toString()

                // Loading stays on across both requests and is stopped in every final branch.
                startLoading(eventBus)
                CreateAccountTask(email, password, values, object : CreateAccountTask.Response {
                    override fun onResponse(status: Boolean, token: String?) {
                        if(status && token != null) {
                            // The token is stored before the status request starts.
                            settings.putToken(token)
                            UserStatusTask(object : UserStatusResponseInterface{
                                override fun userStatusResponse(status: UserStatus?) {
                                    stopLoading(eventBus)
                                    if(status != null) {
                                        settings.saveUserStatus(status)
                                        settings.putEmail(email)
                                        settings.nicknameNeedsToBeSet()
                                        logCompletedRegistration("initial")
                                        eventBus.postSticky(status)
                                        // A fund value of 0 sends the user to fund selection; any
                                        // other value goes home.
                                        if (status.fund == 0) eventBus.post(SelectFundFragment()) else goToHome(eventBus)
                                    }else{
                                        // If the status is null, the account and token are already
                                        // saved, yet the user gets an error and the login screen.
                                        postRuntimeError(eventBus, getString(R.string.ErrorDialog_Text))
                                        eventBus.post(LoginFragment())
                                    }
                                }
                            }).execute()
                        }else{
                            // Any failed creation, whether status is false or the token is null,
                            // is shown as the email already being used.
                            stopLoading(eventBus)
                            updateInputLabel(R.id.email_label, R.string.create_account_email_already_used, true)
                        }
                    }
                }).execute()
            }
        }
    }

    private fun isEmailValid(email: String): Boolean {
        // matches() needs the whole string to match the pattern, not just part of it.
        return EMAIL_PATTERN.matcher(email).matches()
    }

    private fun isPasswordValid(password: String): Boolean {
        return PASSWORD_PATTERN.matcher(password).matches()
    }

    companion object {
        private val EMAIL_PATTERN = Pattern.compile(
                ("[A-Z0-9a-z._%+-]+" +
                        "@" +
                        "[A-Za-z0-9.-]+" +
                        "\\." +
                        "[A-Za-z]{2,64}")
        )

        /**
         * Any 8 or more characters pass, except line terminators, which "." does not match.
         * "abc12345" passes with 8 characters, and "abc1234" fails with 7.
         */
        private val PASSWORD_PATTERN = Pattern.compile(
                (".{8,}")
        )
    }
}
