/*
 * Shows a content item's data, cast to String, as HTML-formatted text in the tvDescription view
 * through the shared setHtmlText helper.
 */
package com.fenrevik.app.adapters.details.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.app.R;
import com.fenrevik.app.models.Content;

public class ContentDescriptionViewHolder extends ContentViewHolder {

    private final TextView mDescription;

    public ContentDescriptionViewHolder(View view, Context context) {
        super(view, context);
        mDescription = view.findViewById(R.id.tvDescription);
    }

    @Override
    public void setupFields(Content content) {
        setHtmlText(mDescription, (String) content.getmData());
    }
}
