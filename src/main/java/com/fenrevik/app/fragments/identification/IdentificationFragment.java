/*
 * Base for the registration identification screens. When the view is created, it sets up the
 * progress bar, a close button with a confirmation dialog, a next button and an up button,
 * skipping any the layout lacks. The next button calls the abstract submit(), where each subclass
 * posts its next fragment to eventBus. The status-bar colour is switched on in onShowView and back
 * off in onHideView, so the two calls must stay paired.
 */
package com.fenrevik.app.fragments.identification;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;

import com.fenrevik.app.R;
import com.fenrevik.app.activities.BaseActivity;
import com.fenrevik.app.fragments.BaseFragment;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.utils.SystemBarUtils;

public abstract class IdentificationFragment extends BaseFragment {
    public IdentificationFragment(@LayoutRes int layoutResId) {
        super(layoutResId);
        hasDefaultToolbar = false;
    }

    /**
     * Expected to lie between 0 and 31, since 31 is set as the bar's maximum; a negative value
     * hides the bar.
     */
    public abstract int getRegistrationProgress();

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProgressBar progressBar = view.findViewById(R.id.registration_progress);
        if (progressBar != null) {
            // The bar is made invisible instead of gone, so it still takes up its space in the
            // layout.
            if (getRegistrationProgress() < 0) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            // For example, progress 25 against a maximum of 31 fills about 81% of the bar.
            progressBar.setProgress(getRegistrationProgress());
            progressBar.setMax(31);
        }

        // Closing asks for confirmation: the positive button posts HomeFragment and the negative
        // one only dismisses the dialog.
        final View closeBtn = view.findViewById(R.id.close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BaseActivity activity = (BaseActivity)getActivity();
                    // The fragment may already be detached from its activity when the click
                    // arrives, so nothing is shown then.
                    if (activity == null) return;

                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.registration_close_dialog_title)
                            .setPositiveButton(R.string.registration_close_dialog_positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    eventBus.post(new HomeFragment());
                                }
                            })
                            .setNegativeButton(R.string.registration_close_dialog_negative, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        }

        final View nextBtn = view.findViewById(R.id.next);
        if (nextBtn != null) {
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });
        }

        final View up = view.findViewById(R.id.up);
        if (up != null) {
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The up button behaves exactly like the system back button.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onShowView() {
        super.onShowView();

        SystemBarUtils.setStatusBarColorForRegistration(getFragmentActivity(), true);
    }

    @Override
    protected void onHideView() {
        super.onHideView();

        SystemBarUtils.setStatusBarColorForRegistration(getFragmentActivity(), false);
    }

    /**
     * Called from the next button; each subclass decides the following screen.
     */
    abstract void submit();
}
