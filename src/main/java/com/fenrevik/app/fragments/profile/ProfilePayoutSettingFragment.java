/*
 * Shows a checkbox for whether payouts go to savings, loads its state from the server and posts
 * each user change back. The box stays disabled until payoutSettingResponse applies the fetched
 * value. Because that response calls setChecked before enabling the box, the listener ignores it
 * and nothing is posted back. Unchecking while savings is on first re-checks the box and asks for
 * confirmation.
 */
package com.fenrevik.app.fragments.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.fenrevik.app.R;
import com.fenrevik.app.api.powerup.GetConversionStatusTask;
import com.fenrevik.app.api.powerup.PostConversionStatusTask;
import com.fenrevik.app.events.LoadingEvent;

import kotlin.Unit;

public class ProfilePayoutSettingFragment extends ProfileBaseFragment {

    /**
     * Last known savings setting; the listener compares against it to tell a fresh uncheck from a
     * confirmed one.
     */
    private boolean toSavingsEnabled = false;

    public ProfilePayoutSettingFragment() {
        super(R.layout.fragment_profile_payout_setting);
        this.setAddToBackStack(true);
        this.setHasOptionsMenu(false);
        this.toolbarTitle = R.string.profile_payout_setting_toolbar_title;
        this.screenName = "Profile Payout Setting";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CheckBox cb = view.findViewById(R.id.profile_payout_setting_cb);

        cb.setEnabled(false);
        cb.setOnCheckedChangeListener((cb1, isChecked) -> {

            if (cb.isEnabled()) {
                if (!isChecked && toSavingsEnabled) {
                    // Re-checking re-enters this listener with isChecked true, which takes the
                    // else branch and posts true again.
                    cb.setChecked(true);

                    new AlertDialog.Builder(requireContext())
                            .setMessage(R.string.profile_payout_setting_uncheck_message)
                            .setPositiveButton(R.string.profile_payout_setting_uncheck_confirm, (dialog, which) -> {
                                // The flag is cleared before unchecking, so the resulting callback
                                // takes the else branch and posts false; cancel dismisses the
                                // dialog and leaves the box checked.
                                toSavingsEnabled = false;
                                cb.setChecked(false);
                                dialog.dismiss();
                            })
                            .setNegativeButton(R.string.profile_payout_setting_uncheck_cancel, null)
                            .show();
                } else {
                    toSavingsEnabled = isChecked;
                    setToSavingsEnabled(isChecked);
                }
            }
        });

        eventBus.post(LoadingEvent.START);
        GetConversionStatusTask getConversionStatus = new GetConversionStatusTask(conversionEnabled -> {
            eventBus.post(LoadingEvent.STOP);
            payoutSettingResponse(conversionEnabled);
            return Unit.INSTANCE;
        });
        getConversionStatus.execute();
    }

    private void setToSavingsEnabled(boolean isEnabled) {
        eventBus.post(LoadingEvent.START);
        PostConversionStatusTask postConversionStatus = new PostConversionStatusTask(isEnabled, responseStatus -> {
            eventBus.post(LoadingEvent.STOP);
            // A null response or a false status counts as failure; the error is posted only while
            // the fragment still has a context.
            if ((responseStatus == null || !responseStatus.getStatus()) && getContext() != null) {
                eventBus.post(new RuntimeException(getString(R.string.ErrorDialog_Text)));
            }
            return Unit.INSTANCE;
        });
        postConversionStatus.execute();
    }

    public void payoutSettingResponse(boolean isToSaving) {
        // The field is updated even when the view is already gone, so the stored value always
        // follows the latest response.
        toSavingsEnabled = isToSaving;
        if (getView() == null) {
            return;
        }
        ((CheckBox) requireView().findViewById(R.id.profile_payout_setting_cb)).setChecked(isToSaving);
        requireView().findViewById(R.id.profile_payout_setting_cb).setEnabled(true);
    }
}
