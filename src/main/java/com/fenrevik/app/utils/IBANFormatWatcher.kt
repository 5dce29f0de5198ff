package com.fenrevik.app.utils

import android.text.Editable
import java.math.BigInteger

/**
 * Groups an IBAN into blocks of four while it is typed ("AT61 1904 3002 3457 3201") and tells the
 * listener after each edit whether the text, spaces left out, is a valid IBAN.
 */
class IBANFormatWatcher : BaseTextWatcher() {

    interface OnIBANType {
        fun isIBAN(result: Boolean)
    }

    var listener: OnIBANType? = null

    /** Set while this watcher rewrites the text, so the edit it makes is not handled again. */
    private var formatting = false

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        val iban = s.toString().replace(" ", "")
        val formatted = iban.chunked(4).joinToString(" ")
        if (formatted != s.toString()) {
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
        }
        listener?.isIBAN(isValid(iban))
    }

    /**
     * Country letters, two check digits and 11 to 30 letters or digits; moved to the end, the first
     * four characters and the rest read as a number (A = 10 ... Z = 35) leave 1 modulo 97.
     */
    private fun isValid(iban: String): Boolean {
        if (!iban.matches(Regex("[A-Za-z]{2}[0-9]{2}[A-Za-z0-9]{11,30}"))) return false
        val digits = (iban.substring(4) + iban.substring(0, 4)).map { Character.getNumericValue(it) }.joinToString("")
        return BigInteger(digits).mod(BigInteger.valueOf(97)) == BigInteger.ONE
    }
}
