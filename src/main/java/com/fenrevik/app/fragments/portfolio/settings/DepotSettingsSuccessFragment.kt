/*
 * Shows a confirmation screen after a depot change, choosing the toolbar title, heading and body
 * text from the DepotAction held as a sticky event on eventBus. For the coupon case it also reads
 * the sticky CouponData to fill in the amount. The screen's button leaves the same way as a back
 * press. After a depot is created or deleted it reloads the user status in the background and
 * stores any non-null result in settings.
 */
package com.fenrevik.app.fragments.portfolio.settings

import android.view.View
import com.fenrevik.app.R
import com.fenrevik.app.Settings
import com.fenrevik.app.api.user.UserStatusResponseInterface
import com.fenrevik.app.api.user.UserStatusTask
import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.fragments.portfolio.DepotsFragment
import com.fenrevik.app.models.CouponData
import com.fenrevik.app.models.DepotAction
import com.fenrevik.app.models.UserStatus
import com.fenrevik.app.utils.Currency
import com.fenrevik.app.utils.UiWrapper
import com.fenrevik.app.utils.startLoading
import com.fenrevik.app.utils.stopLoading
import javax.inject.Inject
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class DepotSettingsSuccessFragment : BaseFragment(R.layout.fragment_depot_settings_success) {

    /**
     * Runs in the constructor, so these flags are already set before any lifecycle callback
     * reaches BaseFragment.
     */
    init {
        secured = true
        popBackStackTo = DepotsFragment::class.java.simpleName
        screenName = "Depot Success"
    }

    /**
     * Neither delegate caches its value: each read of couponData or depotAction fetches the
     * current sticky event from eventBus again.
     */
    private val couponData by CouponDataDelegate
    private val depotAction by DepotActionDelegate

    /**
     * Used only to store the refreshed user status after ADD_DEPOT or DELETE.
     */
    @Inject
    private lateinit var settings: Settings

    override fun onViewCreated(ui: UiWrapper<View>, view: View) {
        super.onViewCreated(ui, view)

        // The button does nothing more than a back press, so popBackStackTo and the activity's
        // back handling decide where the user lands.
        ui.id(R.id.next).onClick {
            activity?.onBackPressed()
        }

        // A null type skips the whole block, leaving the title and text views as the layout
        // defines them.
        depotAction.type?.apply {
            when (this) {
                DepotAction.Type.CHANGE_NAME -> {
                    // CHANGE_NAME and ADD_DEPOT share the same toolbar title, but their headings
                    // and texts differ.
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotCreateName_ActionBar_Title))
                    ui.id(R.id.Title)
                            .setText(R.string.DepotSettingsSuccess_NameChange_Title)
                    // Clears any text the layout provides, so only the heading shows; UNSHARE does
                    // the same.
                    ui.id(R.id.Text).setText("")
                }
                DepotAction.Type.CHANGE_MONTHLY -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotMonthlyAmount_ActionBar_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_MonthlyAmount_Title)
                    ui.id(R.id.Text).setText(R.string.DepotSettingsSuccess_MonthlyAmount_Text)
                }
                DepotAction.Type.ADD_DEPOT -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotCreateName_ActionBar_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_Create_Title)
                    ui.id(R.id.Text).setText(R.string.DepotSettingsSuccess_Create_Text)
                }
                DepotAction.Type.COUPON -> {
                    // Currency.format is called with a second argument of 0. Without CouponData
                    // the amount is an empty string, and the coupon text is still formatted with
                    // it rather than skipped.
                    val amount = couponData?.let { Currency.format(it.amount, 0) } ?: ""
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotCoupon_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_Coupon_Title)
                    ui.id(R.id.Text).setText(this@DepotSettingsSuccessFragment.getString(R.string.DepotSettingsSuccess_Coupon_Text, amount))
                }
                DepotAction.Type.DELETE -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotCancel_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_Dissolve_Title)
                    ui.id(R.id.Text).setText(R.string.DepotSettingsSuccess_Dissolve_Text)
                }
                DepotAction.Type.SELL -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotOneTimePayout_ActionBar_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_OneTimePayout_Title)
                    ui.id(R.id.Text).setText(R.string.DepotSettingsSuccess_OneTimePayout_Text)
                }

                DepotAction.Type.ONE_TIME -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotOneTimePayment_Toolbar_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_OneTimePayment_Title)
                    ui.id(R.id.Text).setText(R.string.DepotSettingsSuccess_OneTimePayment_Text)
                }

                DepotAction.Type.SHARE -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.Depots_Sharing_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_Share_Title)
                    ui.id(R.id.Text).setText(R.string.DepotSettingsSuccess_Share_Text)
                }

                DepotAction.Type.UNSHARE -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.Depots_Unsharing_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_Unshare_Title)
                    ui.id(R.id.Text).setText("")
                }

                DepotAction.Type.PAUSE -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotPaymentPause_ActionBar_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_PaymentPause_Title)
                    ui.id(R.id.Text).setText(R.string.DepotSettingsSuccess_PaymentPause_Text)
                }

                DepotAction.Type.UNPAUSE -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotPaymentUnpause_ActionBar_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_PaymentUnpause_Title)
                    ui.id(R.id.Text).setText(R.string.DepotSettingsSuccess_PaymentUnpause_Text)
                }

                DepotAction.Type.REINVEST_DIVIDEND -> {
                    // The reinvest case reuses its heading string as the toolbar title;
                    // BOOKING_DATE does the same with its own success title.
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotSettingsSuccess_Reinvest_Title))
                    ui.id(R.id.Title).setText(R.string.DepotSettingsSuccess_Reinvest_Title)
                    ui.id(R.id.Text).setText(R.string.DepotSettingsSuccess_Reinvest_Text)
                }
                DepotAction.Type.BOOKING_DATE -> {
                    setDefaultToolbarTitle(this@DepotSettingsSuccessFragment.getString(R.string.DepotBookingDate_SuccessTitle))
                    ui.id(R.id.Title).setText(R.string.DepotBookingDate_SuccessTitle)
                    ui.id(R.id.Text).setText(R.string.DepotBookingDate_SuccessMessage)
                }
                else -> {}
            }
        }

        // Creating or dissolving a depot changes the user status, so reload it
        if (depotAction.type == DepotAction.Type.ADD_DEPOT
                || depotAction.type == DepotAction.Type.DELETE) {
            // The loading indicator is stopped in the callback whether or not a status arrives;
            // only the non-null case updates settings.
            eventBus.startLoading()
            UserStatusTask(object : UserStatusResponseInterface {
                override fun userStatusResponse(userStatus: UserStatus?) {
                    eventBus.stopLoading()
                    if (userStatus != null) {
                        // On a null response, the previously saved status stays in settings
                        // unchanged.
                        settings.saveUserStatus(userStatus)
                    }
                }
            }).execute()

        }
    }

    /**
     * These delegates are singleton objects shared by every instance, so they hold no state and
     * read everything through thisRef.eventBus.
     */
    private object DepotActionDelegate : ReadOnlyProperty<BaseFragment, DepotAction> {
        override fun getValue(thisRef: BaseFragment, property: KProperty<*>): DepotAction {
            // The declared type is non-null DepotAction, while the coupon delegate allows null.
            return thisRef.eventBus.getStickyEvent(DepotAction::class.java)
        }
    }
    private object CouponDataDelegate : ReadOnlyProperty<BaseFragment, CouponData?> {
        override fun getValue(thisRef: BaseFragment, property: KProperty<*>): CouponData? {
            return thisRef.eventBus.getStickyEvent(CouponData::class.java)
        }
    }

}
