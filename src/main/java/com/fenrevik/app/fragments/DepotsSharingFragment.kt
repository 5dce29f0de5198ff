/*
 * Shows who a depot is shared with and lets the user revoke one of those shares. The depot comes
 * from a sticky event and fills a list of tappable names. Tapping a name opens a confirm dialog.
 * Confirming posts an UNSHARE DepotAction as a sticky event and runs DepotActionTask with this
 * fragment as its callback. apiStatusResponse then either opens the SMS-TAN screen or posts the
 * error, and always ends the loading state.
 */
package com.fenrevik.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.UiWrapper

class DepotsSharingFragment : BaseFragment(R.layout.fragment_depot_sharing), ApiStatusResponse {
    init {
        this.isSecured = true
        this.addToBackStack = true
        this.toolbarTitle = R.string.Depots_Sharing_Title
        this.screenName = "Depot Sharing Overview"
    }

    // The depot being shared is passed in as a sticky event.
    private val depot: Depot
        get() = (eventBus.getStickyEvent(Depot::class.java))

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)
        // Hidden by default and shown again only when the depot has at least one share.
        ui.id(R.id.Depot_Sharing_Subtitle).gone()

        val tags = ui.idAs<View>(R.id.Depot_Sharing_Current).view as ViewGroup
        // Clears entries from an earlier view build so names are not listed twice.
        tags.removeAllViews()

        ui.id(R.id.next).onClick {
            this.eventBus.post(DepotShareAddFragment())
        }

        if (depot.sharedWith.isNotEmpty()) {
            ui.id(R.id.Depot_Sharing_Subtitle).visible()
            for (item in depot.sharedWith) {
                // Inflated without attaching so each item can be given its text and click handler
                // before addView.
                val view1 = LayoutInflater.from(context).inflate(R.layout.layout_sharing_item, tags, false) as TextView
                view1.text = shareDisplayName(item)
                view1.setOnClickListener {
                    this.cancelShare(item)
                }
                tags.addView(view1)
            }
        }
    }

    override fun onDestroyView() {
        this.eventBus.unregister(this)
        super.onDestroyView()
    }

    private fun cancelShare(item: Depot.DepotShare) {
        val context = this.context!!
        val alert = AlertDialog.Builder(context)
            .setMessage(this.getString(R.string.Depot_Share_Cancel_Dialog_Title, shareDisplayName(item)))
            .setNegativeButton(R.string.Button_Cancel){ dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.Button_Ok){ _, _ ->
                val action = DepotAction()
                action.depotId = depot.id
                action.type = DepotAction.Type.UNSHARE
                action.email = item.email
                // Kept as a sticky event so the action is still available after the dialog closes.
                eventBus.postSticky(action)

                // Loading is switched off again in the finally block of apiStatusResponse.
                eventBus.post(LoadingEvent(true))
                DepotActionTask(action, this).execute()
            }
        alert.show()
    }

    /**
     * A null status gives the generic error text, and a false status gives the server message;
     * both are posted as an Exception. The finally block ends loading on success and on failure.
     */
    override fun apiStatusResponse(status: ResponseStatus?) {
        try {
            if (status == null) {
                throw Exception(this.getString(R.string.ErrorDialog_Text))
            }

            if (!status.status) {
                throw Exception(status.message)
            }

            // The successful status is kept sticky and the SMS-TAN screen opens with the unsharing
            // title as its "title" argument.
            eventBus.postSticky(status)
            val fragment = SmsTanFragment()
            fragment.arguments = Bundle().apply {
                putString("title", this@DepotsSharingFragment.getString(R.string.Depots_Unsharing_Title))
            }
            eventBus.post(fragment)
        } catch(ex: Exception) {
            eventBus.post(ex)
        } finally {
            eventBus.post(LoadingEvent(false))
        }
    }

    private fun shareDisplayName(item: Depot.DepotShare): String {
        // A name that is empty or only whitespace, such as "  ", falls back to the share's email.
        return if (item.name.trim() == "") item.email else item.name
    }
}
