/*
 * Shared patterns for UiWrapper.validateRegex, plus the exception its validators throw.
 */
package com.fenrevik.app.utils

import android.util.Patterns
import java.util.regex.Pattern

object Validation {

    val PATTERN_EMAIL: Pattern = Patterns.EMAIL_ADDRESS

	val PATTERN_PHONE: Pattern = Patterns.PHONE

	val PATTERN_NICKNAME = Pattern.compile("[a-zA-Z0-9 _]{1,20}")

	class Error(message: String) : Exception(message)

}
