/*
 * Error screen at the end of identification: it relabels the shared next button and returns to
 * HomeFragment when pressed.
 */
package com.fenrevik.app.fragments.identification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.app.R;
import com.fenrevik.app.fragments.feed.HomeFragment;

public class IdentificationErrorFragment extends IdentificationFragment {
    public IdentificationErrorFragment() {
        super(R.layout.fragment_identification_error);
    }

    @Override
    public int getRegistrationProgress() {
        // A negative value makes IdentificationFragment hide the progress bar.
        return -1;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The base class has already wired this view to submit(); only the label changes here.
        TextView nextText = requireView().findViewById(R.id.next);
        nextText.setText(R.string.IdentificationError_Button);
    }

    @Override
    void submit() {
        eventBus.post(new HomeFragment());
    }
}
