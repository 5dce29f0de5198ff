/*
 * Kotlin extension helpers for editor actions, text watching, URL opening and fragment arguments,
 * plus EventBus helpers that post loading states, errors and fragments to navigate to. The
 * loading, error and navigation extensions have @JvmName top-level twins that take the bus as a
 * parameter. Values stored with setGlobalValue are read back by class through globalEventBusValue
 * delegates on BaseFragment, and handleStatus and catchingErrors turn failures into posted events.
 */
package com.fenrevik.app.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import com.google.android.material.tabs.TabLayout
import com.fenrevik.app.R
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.feed.HomeFragment
import com.fenrevik.app.fragments.registration.Registration1Fragment
import com.fenrevik.app.models.ResponseStatus
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import org.greenrobot.eventbus.EventBus

/**
 * Returns true only for IME_ACTION_DONE, which consumes that action; any other action falls
 * through to default handling.
 */
inline fun EditText.onSubmit(crossinline action: () -> Unit) {
	setOnEditorActionListener { _, actionId, _ ->
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			action()
			true
		} else {
			false
		}
	}
}

inline fun EditText.onTextChange(crossinline action: (CharSequence) -> Unit) {
	addTextChangedListener(object : BaseTextWatcher() {

		override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
			action(charSequence)
		}
	})
}

fun EventBus.startLoading() {
	post(LoadingEvent.START)
}

fun EventBus.stopLoading() {
	post(LoadingEvent.STOP)
}

fun EventBus.postRuntimeError(message: String) {
	// Errors travel as RuntimeException, so subscribers receive them as Throwables, like the ones
	// posted by catchingErrors.
	post(RuntimeException(message))
}

fun EventBus.goToHome() {
	// A new fragment instance is posted on every call.
	post(HomeFragment())
}

fun EventBus.goToRegistration() {
	post(Registration1Fragment())
}

/**
 * The extension startLoading already compiles to a static startLoading(EventBus), so this twin
 * needs a different JVM name to avoid a clash.
 */
@JvmName("startLoadingOn") fun startLoading(eventBus: EventBus) = eventBus.startLoading()

@JvmName("stopLoadingOn") fun stopLoading(eventBus: EventBus) = eventBus.stopLoading()

@JvmName("postRuntimeErrorOn") fun postRuntimeError(eventBus: EventBus, message: String) = eventBus.postRuntimeError(message)

@JvmName("goToHomeOn") fun goToHome(eventBus: EventBus) = eventBus.goToHome()

@JvmName("goToRegistrationOn") fun goToRegistration(eventBus: EventBus) = eventBus.goToRegistration()

fun View.setOnClickListener(action: () -> Unit) {
	setOnClickListener { action() }
}

fun TabLayout.Tab.updateBadge(active: Boolean) {
	if (active) {
		// The property is read only because reading it creates the badge.
		orCreateBadge
	} else {
		removeBadge()
	}
}

fun TextView.setSpannedText(text: String) {
	val spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
	setText(spanned)
}

inline fun BaseFragment.handleStatus(
	status: ResponseStatus?,
	@StringRes errorString: Int,
	onSuccess: (ResponseStatus) -> Unit
) {
	// A null status posts the given string resource, a false status posts the server message, and
	// only a true status reaches onSuccess.
	if (status == null) {
		eventBus.postRuntimeError(getString(errorString))
	} else {
		if (!status.status) {
			eventBus.postRuntimeError(status.message)
		} else {
			onSuccess(status)
		}
	}
}

fun EventBus.setGlobalValue(value: Any?) {
	// A sticky post keeps the latest value for its class, so globalEventBusValue can read it
	// later.
	postSticky(value)
}

inline fun <R> EventBus.catchingErrors(action: () -> R): R? {
	// Any Throwable is posted and turned into null, so a null result can mean that action threw or
	// that it returned null.
	return try {
		action()
	} catch (e: Throwable) {
		post(e)
		null
	}
}

inline fun <reified T: Any> globalEventBusValue() =
	object: ReadOnlyProperty<BaseFragment, T> {
		// Reified T supplies the class key for getStickyEvent, and the value is read again on
		// every property access.
		override fun getValue(thisRef: BaseFragment, property: KProperty<*>): T =
			thisRef.eventBus.getStickyEvent(T::class.java)
	}

fun stringArgument(key: String): ReadOnlyProperty<BaseFragment, String> =
	object: ReadOnlyProperty<BaseFragment, String> {
		override fun getValue(thisRef: BaseFragment, property: KProperty<*>): String =
			thisRef.arguments!!.getString(key)!!
	}

fun optionalStringArgument(key: String): ReadOnlyProperty<BaseFragment, String?> =
	object: ReadOnlyProperty<BaseFragment, String?> {
		override fun getValue(thisRef: BaseFragment, property: KProperty<*>): String? =
			thisRef.arguments?.getString(key)
	}

fun BaseFragment.openUrl(url: String) {
	// Any failure to start the activity, such as no app being able to handle the URL, becomes a
	// posted error dialog string.
	try {
		val intent = Intent(Intent.ACTION_VIEW)
		intent.data = Uri.parse(url)
		startActivity(intent)
	} catch (e: Exception) {
		eventBus.postRuntimeError(getString(R.string.ErrorDialog_Text))
	}
}

@JvmName("openUrlIn") fun openUrl(fragment: BaseFragment, url: String) = fragment.openUrl(url)

/**
 * It has the same JVM name as the fragment overload, which is allowed because the parameter types
 * differ.
 */
@JvmName("openUrlIn") fun openUrl(activity: Activity, url: String) = activity.openUrl(url)

@JvmName("onSubmitOf") fun onSubmit(editText: EditText, action: () -> Unit) = editText.onSubmit(action)

/**
 * Unlike the fragment version, exceptions from startActivity reach the caller.
 */
fun Activity.openUrl(url: String) {
	val intent = Intent(Intent.ACTION_VIEW)
	intent.data = Uri.parse(url)
	startActivity(intent)
}

fun Context.extractActivity(): Activity? {
	// Activity is checked first because an Activity is itself a ContextWrapper; other wrappers are
	// unwrapped through baseContext until an Activity or a plain Context is reached.
	return when (this) {
		is Activity -> this
		is ContextWrapper -> baseContext.extractActivity()
		else -> null
	}
}
