/*
 * Wraps one View in a fluent helper whose setters return the wrapper, so calls can be chained,
 * while lookups wrap found descendants in new wrappers. Operations for a particular widget type
 * cast with as? and do nothing when the view is not a TextView, EditText or Checkable. The
 * validate methods read the trimmed text, put the error on the EditText and throw
 * Validation.Error, so a chain of checks stops at the first failure.
 */
package com.fenrevik.app.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AlignmentSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import java.util.regex.Pattern

class UiWrapper<out T: View>(val view: T) {

	val context: Context
		get() = view.context

	/**
	 * Returns the bare child, not a wrapper, and throws when the view is not a ViewGroup or no
	 * descendant has the id.
	 */
	@Suppress("UNCHECKED_CAST")
	fun <R: View> view(id: Int): R =
		(view as? ViewGroup)
			?.findViewById<View>(id)!! as R

	fun id(@IdRes id: Int) =
		tryId(id)!!

	/**
	 * Null when the view is not a ViewGroup or the id is not found; id() is the throwing form.
	 */
	fun tryId(@IdRes id: Int): UiWrapper<View>? =
		idAs<View>(id)

	@Suppress("UNCHECKED_CAST")
	fun <T: View> tryIdAs(@IdRes id: Int) =
		(view as? ViewGroup)
			?.findViewById<View>(id)
			?.let { UiWrapper(it as T) }

	fun <T: View> idAs(@IdRes id: Int) =
		tryIdAs<T>(id)!!

	fun visible(): UiWrapper<T> = apply { view.visibility = View.VISIBLE }
	fun invisible(): UiWrapper<T> = apply { view.visibility = View.INVISIBLE }
	fun gone(): UiWrapper<T> = apply { view.visibility = View.GONE }

	fun onClick(action: (View) -> Unit): UiWrapper<T> =
		apply {
			view.setOnClickListener(action)
		}

	fun setText(value: CharSequence?): UiWrapper<T> =
		apply {
			(view as? TextView)?.text = value
		}

	fun setSpannedText(value: String): UiWrapper<T> =
		apply {
			(view as? TextView)?.text = HtmlCompat.fromHtml(value, HtmlCompat.FROM_HTML_MODE_COMPACT)
		}

	/**
	 * Falls back to an empty string for views that are not a TextView, so the validators never
	 * receive null.
	 */
	val text
		get() = (view as? TextView)?.text?.toString() ?: ""

	/**
	 * The JvmName renames stop these accessors from clashing on the JVM with the isChecked() and
	 * setChecked() functions below; reading a view that is not Checkable gives false.
	 */
	var isChecked: Boolean
		@JvmName("isCheckedValue") get() = (view as? Checkable)?.isChecked ?: false
		@JvmName("setCheckedValue") set(value) {
			(view as? Checkable)?.isChecked = value
		}

	fun toggle(): UiWrapper<T> =
		apply {
			(view as? Checkable)?.toggle()
		}

	fun isChecked() = isChecked
	fun setChecked(checked: Boolean) = apply { isChecked = checked }

	var isVisible: Boolean
		/**
		 * Both INVISIBLE and GONE read as false, but setting false always picks GONE.
		 */
		@JvmName("isVisibleValue") get() = view.visibility == View.VISIBLE
		@JvmName("setVisibleValue") set(value) {
			view.visibility =
				if (value) View.VISIBLE
				else View.GONE
		}

	fun setVisible(visible: Boolean) = apply { isVisible = visible }

	/**
	 * Only IME_ACTION_DONE is consumed; other editor actions return false so default handling
	 * still runs.
	 */
	fun onSubmit(action: () -> Unit): UiWrapper<T> =
		apply {
			(view as? EditText)
				?.setOnEditorActionListener { _, actionId, _ ->
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						action()
						true
					} else {
						false
					}
				}
		}

	fun setText(@StringRes resId: Int): UiWrapper<T> {
		// A resource id of 0 clears the text instead of being passed on to setText(int).
		if (resId == 0) {
			(view as? TextView)?.text = null
		} else {
			(view as? TextView)?.setText(resId)
		}
		return this
	}

	fun validate(
		error: String,
		matcher: (String) -> Boolean
	): UiWrapper<T> =
		apply {
			// The matcher receives trimmed text, so " bob " is checked as "bob".
			if (!matcher(text.trim())) {
				(view as? EditText)?.error = error
				throw Validation.Error(error)
			}
		}

	fun validateRegex(
		error: String,
		pattern: Pattern
	): UiWrapper<T> =
		apply {
			// matches() requires the whole trimmed text to fit the pattern, not just a substring.
			if (!pattern.matcher(text.trim()).matches()) {
				(view as? EditText)?.error = error
				throw Validation.Error(error)
			}
		}

	fun cancelCallback(action: Runnable) {
		view.removeCallbacks(action)
	}

	fun postCallback(
		delay: Long,
		action: Runnable
	): Runnable {
		// The same Runnable instance is returned because removeCallbacks in cancelCallback only
		// removes that exact object.
		view.postDelayed(action, delay)
		return action
	}

	// Left part aligned to start, right part aligned to end and drawn on the same line.
	fun setLeftRightBoldText(left: String, right: String) =
		apply {
			// For left "Total" and right "12" the string is "Total\n12": start alignment covers
			// 0..5, LineOverlapSpan covers the newline at 5..6, and opposite alignment covers
			// 6..8.
			val text = SpannableString("$left\n$right").apply {
				setSpan(
					AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
					0,
					left.length,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE
				)
				setSpan(LineOverlapSpan(), left.length, left.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

				setSpan(
					AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE),
					left.length + 1,
					left.length + 1 + right.length,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE
				)
				// Bold covers the same 6..8 range as the opposite alignment.
				setSpan(
					StyleSpan(Typeface.BOLD),
					left.length + 1,
					left.length + 1 + right.length,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE
				)
			}
			(view as? TextView)
				?.text = text

		}

	/**
	 * Lays out text the same way as setLeftRightBoldText but adds no bold span.
	 */
	fun setLeftRightText(left: String, right: String) =
		apply {
			val text = SpannableString("$left\n$right").apply {
				setSpan(
					AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
					0,
					left.length,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE
				)
				setSpan(LineOverlapSpan(), left.length, left.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

				setSpan(
					AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE),
					left.length + 1,
					left.length + 1 + right.length,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE
				)
			}
			(view as? TextView)
				?.text = text

		}

	fun showKeyboard() = apply {
		Keyboard.show(view)
	}
}
