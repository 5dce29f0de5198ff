package com.fenrevik.app.utils

import android.content.Context
import android.content.Intent
import com.fenrevik.app.R

/**
 * Shares an invite code as plain text through the system chooser, worded as the quiz screens share
 * theirs.
 */
class InviteShareUtils {

    fun shareCode(context: Context, code: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.quiz_share_text, code))
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.quiz_share_using)))
    }
}
