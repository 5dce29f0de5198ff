/*
 * Shows the user's saved address for editing and submits a change request. On view creation it
 * starts loading and runs AddressTask with this fragment as the callback, and addressResponse
 * fills the fields when the result arrives. The next button checks the four fields in order, then
 * builds a CHANGE_ADDRESS UserAction from their trimmed text and opens the confirmation screen.
 * Every failure is posted to the event bus.
 */
package com.fenrevik.app.fragments.settings

import android.view.View
import android.widget.EditText
import com.fenrevik.app.R
import com.fenrevik.app.api.user.AddressTask
import com.fenrevik.app.api.user.UserDataResponseInterface
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.ResponseStatus
import com.fenrevik.app.models.UserAction
import com.fenrevik.app.models.UserAddress
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.Validation
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading

class SettingsAddressFragment : BaseFragment(R.layout.fragment_settings_address),
		UserDataResponseInterface {
	init {
		toolbarTitle = R.string.SettingsAddress_ActionBar_Title
		screenName = "Settings Address"
	}

	override fun onViewCreated(ui: UiWrapper<View>, view: View) {
		super.onViewCreated(ui, view)

		ui.id(R.id.next).onClick {
			// Fields are checked in a fixed order, and the first empty one throws, so only that
			// field gets the inline error.
			try {
				ui.id(R.id.Street).also {
					val error = getString(R.string.SettingsAddress_Street_Error)
					if (it.text.trim().isEmpty()) {
						(it.view as? EditText)?.error = error
						throw Validation.Error(error)
					}
				}
				ui.id(R.id.Number).also {
					val error = getString(R.string.SettingsAddress_StreetNr1_Error)
					if (it.text.trim().isEmpty()) {
						(it.view as? EditText)?.error = error
						throw Validation.Error(error)
					}
				}
				ui.id(R.id.PostalCode).also {
					val error = getString(R.string.SettingsAddress_Zipcode_Error)
					if (it.text.trim().isEmpty()) {
						(it.view as? EditText)?.error = error
						throw Validation.Error(error)
					}
				}
				ui.id(R.id.Place).also {
					val error = getString(R.string.SettingsAddress_Place_Error)
					if (it.text.trim().isEmpty()) {
						(it.view as? EditText)?.error = error
						throw Validation.Error(error)
					}
				}

				val action = UserAction().apply {
					setmType(UserAction.ActionType.CHANGE_ADDRESS)
					setmUserAddress(UserAddress().apply {
						setmStreet(ui.id(R.id.Street).text.trim())
						setmNumber(ui.id(R.id.Number).text.trim())
						setmPostalCode(ui.id(R.id.PostalCode).text.trim())
						setmPlace(ui.id(R.id.Place).text.trim())
					})
				}
				// A sticky post keeps the action available to subscribers that register after this
				// call.
				eventBus.postSticky(action)
				eventBus.post(SettingsConfirmationFragment())
			}
			catch (t: Throwable) {
				// Validation.Error and any other failure go to the bus alike.
				eventBus.post(t)
			}
		}

		// The finally block in addressResponse calls stopLoading whatever the outcome.
		eventBus.startLoading()
		AddressTask(this).execute()

	}
	override fun addressResponse(userAddress: UserAddress?) {
		try {
			if (userAddress != null) {
				ui?.let {
					it.id(R.id.Street).setText(userAddress.getmStreet())
					it.id(R.id.Number).setText(userAddress.getmNumber())
					it.id(R.id.PostalCode).setText(userAddress.getmPostalCode())
					it.id(R.id.Place).setText(userAddress.getmPlace())
					// Country is filled but disabled, and it is neither validated nor put into the
					// submitted address.
					it.id(R.id.Country).setText(userAddress.getCountry()).view.isEnabled = false
				}
			} else {
				// A null address is reported with the generic error text.
				throw Exception(getString(R.string.ErrorDialog_Text))
			}
		}
		catch (e: Exception) {
			eventBus.post(e)
		}
		finally {
			eventBus.stopLoading()
		}
	}

	override fun actionResponse(statusResponse: ResponseStatus) {}
}
