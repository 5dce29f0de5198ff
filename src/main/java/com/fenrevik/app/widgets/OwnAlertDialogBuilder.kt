/*
 * Builds a themed dialog from a title, a message, a severity style and an ordered list of buttons.
 * addAction only records buttons. create() reads the list once, so actions added after it are
 * missing from that dialog. Each call to create() inflates a new dialog. Each button runs its
 * handler and then dismisses the dialog.
 */
package com.fenrevik.app.widgets

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.fenrevik.app.R

class OwnAlertDialogBuilder(
    private val context: Context,
    val style: Style,
    val title: String,
    val message: String
) {

    enum class Style {
        NORMAL, WARNING, ALERT
    }

    enum class ActionStyle {
        BORDERED, FILLED
    }

    /**
     * The handler runs on tap, just before the dialog closes.
     */
    private data class Action(val title: String, val style: ActionStyle, val handler: () -> Unit)

    /**
     * Keeps insertion order, which is the order the buttons are added to the container.
     */
    private val actions = mutableListOf<Action>()

    fun addAction(title: String, style: ActionStyle, handler: () -> Unit) {
        actions.add(Action(title, style, handler))
    }

    fun create(): Dialog {
        val dialog = AppCompatDialog(context, R.style.Theme_OwnAustria_Dialog_OwnAlert)

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_own_alert, null)
        dialog.setContentView(contentView)

        contentView.findViewById<TextView>(R.id.title_tv).text = title
        contentView.findViewById<TextView>(R.id.message_tv).text = message

        // The style only changes the logo's background tint.
        contentView.findViewById<ImageView>(R.id.logo_iv).backgroundTintList =
            ContextCompat.getColorStateList(
                context, when (style) {
                    Style.NORMAL -> R.color.own_dialog_normal
                    Style.WARNING -> R.color.own_dialog_warning
                    Style.ALERT -> R.color.own_dialog_alert
                }
            )

        val actionsContainerLayout = contentView.findViewById<ViewGroup>(R.id.actions_container)
        for (action in actions) {
            // attachToRoot is false, so the button takes layout params from the container and is
            // attached explicitly below.
            val actionView = LayoutInflater.from(context).inflate(
                when (action.style) {
                    ActionStyle.BORDERED -> R.layout.dialog_own_alert_button_bordered
                    ActionStyle.FILLED -> R.layout.dialog_own_alert_button_filled
                }, actionsContainerLayout, false
            ) as MaterialButton

            actionView.text = action.title
            // The handler runs first, so it still sees the dialog as showing. If the handler
            // throws, the dialog is not dismissed.
            actionView.setOnClickListener {
                action.handler()
                dialog.dismiss()
            }

            actionsContainerLayout.addView(actionView)
        }

        return dialog
    }
}
