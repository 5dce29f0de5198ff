/*
 * Shows a content item's data, cast to String, as HTML-formatted text in the tvTitle view through
 * the shared setHtmlText helper.
 */
package com.fenrevik.app.adapters.details.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenrevik.app.R;
import com.fenrevik.app.models.Content;

public class ContentTitleViewHolder extends ContentViewHolder {

    private final TextView mTitle;

    public ContentTitleViewHolder(View view, Context context) {
        super(view, context);
        mTitle = view.findViewById(R.id.tvTitle);
    }

    @Override
    public void setupFields(Content content) {
        setHtmlText(mTitle, (String) content.getmData());
    }
}
