/*
 * Base for registration steps: it wires the shared controls found in a step's layout and leaves
 * the step logic to subclasses. onViewCreated looks up each optional view by id and attaches
 * behaviour only when that view exists. These are the progress bar, a close button that asks for
 * confirmation before popRegistration, next which calls submit, up which triggers back, and the
 * last EditText in the card, whose done action clicks next. Subclasses report their position
 * through getRegistrationProgress and use startLoading and stopLoading to post LoadingEvents on
 * the shared event bus.
 */
package com.fenrevik.app.fragments.registration;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrevik.app.R;
import com.fenrevik.app.activities.BaseActivity;
import com.fenrevik.app.events.LoadingEvent;
import com.fenrevik.app.fragments.BaseFragment;
import com.fenrevik.app.utils.RegistrationConstants;
import com.fenrevik.app.utils.SystemBarUtils;

public abstract class RegistrationFragment extends BaseFragment {

    public RegistrationFragment(int layoutId) {
        super(layoutId);
        // Turns off BaseFragment's default toolbar for every registration step.
        hasDefaultToolbar = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProgressBar progressBar = view.findViewById(R.id.registration_progress);
        if (progressBar != null) {
            // A negative progress, as returned by RegistrationCompleted and by
            // RegistrationErrorFragment by default, hides the bar but keeps its layout space.
            if (getRegistrationProgress() < 0)
                progressBar.setVisibility(View.INVISIBLE);

            progressBar.setProgress(getRegistrationProgress());
            progressBar.setMax(RegistrationConstants.MAXIMUM_PROGRESS);
        }

        View closeButton = view.findViewById(R.id.close);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> {
                BaseActivity activity = (BaseActivity) getActivity();
                if (null == activity)
                    return;

                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(R.string.registration_close_dialog_title)
                        .setPositiveButton(R.string.registration_close_dialog_positive, (dialogInterface, which) -> activity.popRegistration())
                        .setNegativeButton(R.string.registration_close_dialog_negative, (dialogInterface, which) -> dialogInterface.dismiss())
                        .show();
            });
        }

        View nextButton = view.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(v -> submit());
        }

        View upButton = view.findViewById(R.id.up);
        if (upButton != null) {
            upButton.setOnClickListener(v -> getActivity().onBackPressed());
        }

        ViewGroup cardView = view.findViewById(R.id.registration_card_view);
        if (cardView != null) {
            // Walks backwards from the last child to find the final EditText among the card's
            // direct children; position ends at -1 when there is none.
            int position = cardView.getChildCount() - 1;
            while (position >= 0 && !(cardView.getChildAt(position) instanceof EditText)) {
                position--;
            }

            if (position >= 0) {
                ((EditText) cardView.getChildAt(position)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Pressing done on the keyboard in that field acts like tapping next, so
                        // submit runs; other actions return false and keep their default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            ui.id(R.id.next).getView().performClick();
                            return true;
                        }

                        return false;
                    }
                });

            }
        }
    }

    @Override
    protected void onShowView() {
        super.onShowView();

        // The status bar switches to the registration colour while the view is shown and back when
        // it is hidden.
        SystemBarUtils.setStatusBarColorForRegistration(getFragmentActivity(), true);
    }

    @Override
    protected void onHideView() {
        super.onHideView();

        SystemBarUtils.setStatusBarColorForRegistration(getFragmentActivity(), false);
    }

    protected void startLoading() {
        eventBus.post(new LoadingEvent(true));
    }

    protected void stopLoading() {
        eventBus.post(new LoadingEvent(false));
    }

    abstract void submit();

    public abstract int getRegistrationProgress();
}
