/*
 * Shares the current depot with another user by email. On click, the email is validated and a
 * SHARE DepotAction is built from the sticky Depot. The action is stored as a global value,
 * loading is shown, and DepotActionTask runs with this fragment as its callback. apiStatusResponse
 * turns a missing or failed status into an error. On success it posts the status as sticky and
 * then posts an SmsTanFragment, and it always hides loading.
 */
package com.fenrevik.app.fragments

import android.os.Bundle
import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.api.ApiStatusResponse
import com.fenrevik.app.api.depot.DepotActionTask
import com.fenrevik.app.events.LoadingEvent
import com.fenrevik.app.fragments.portfolio.SmsTanFragment
import com.fenrevik.app.models.Depot
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.setGlobalValue
import java.util.regex.Pattern
import timber.log.Timber

class DepotShareAddFragment : BaseFragment(R.layout.fragment_depot_share_add), ApiStatusResponse {

    // Current depot, read from the sticky event on the bus
    private val depot: Depot
        get() = eventBus.getStickyEvent(Depot::class.java)


    init {
        setAddToBackStack(true)
        isSecured = true
        toolbarTitle = R.string.DepotShareAdd_AcitonBar_Title
        screenName = "Depot Share"
    }

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        ui.id(R.id.next).onClick {
            // Any Throwable from validation, the depot lookup or starting the task is posted to
            // the bus instead of escaping the click handler.
            try {
                ui.id(R.id.EMail).validate(getString(R.string.SettingsEMail_EMail_MissingError)) { it.isNotEmpty() }
                ui.id(R.id.EMail).validateRegex( getString(R.string.SettingsEMail_EMail_FormatError), Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}"))

                val action = DepotAction()
                action.depotId = depot.id
                action.type = DepotAction.Type.SHARE;
                action.email = ui.id(R.id.EMail).text
                eventBus.setGlobalValue(action)

                eventBus.post(LoadingEvent(true))
                DepotActionTask(action, this).execute()
            }
            catch(e: Throwable) {
                eventBus.post(e)
            }
        }
    }

    override fun apiStatusResponse(status: ResponseStatus?) {
        try {
            // A null status and a false status both become exceptions, so one catch posts every
            // failure.
            if(status == null) throw Exception(getString(R.string.ErrorDialog_Text))
            if(!status.status) throw Exception(status.message)
            Timber.d("Status %s", status)

            // The status is made sticky before the SmsTanFragment is posted.
            eventBus.postSticky(status)

            eventBus.post(SmsTanFragment().apply {
                arguments = Bundle().apply {
                    // The qualifier takes the string from this fragment, not from the
                    // SmsTanFragment receiver that is still being built.
                    putString("title", this@DepotShareAddFragment.getString(R.string.Depots_Sharing_Title))
                }
            })
        }
        catch(e: Exception) {
            eventBus.post(e)
        }
        finally {
            // This runs on success and on failure, so the loading started on click is always ended
            // here.
            eventBus.post(LoadingEvent(false))
        }
    }
}
