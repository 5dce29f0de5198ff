/*
 * Base class for the detail content row holders. It finds the row's rlContainer view, offers an
 * HTML-to-text helper that works on every API level, and requires each subclass to bind a Content
 * through setupFields.
 */
package com.fenrevik.app.adapters.details.viewholders;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;
import com.fenrevik.app.models.Content;

public abstract class ContentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up by id in every subclass's layout; ContentImageViewHolder changes its top margin.
     */
    final View mContainer;

    ContentViewHolder(View view, Context context) {
        super(view);
        mContainer = view.findViewById(R.id.rlContainer);
    }

    void setHtmlText(TextView textView, String htmlText) {
        // On API 24 and up the two-argument Html.fromHtml with compact mode is used, and older
        // versions fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(htmlText));
        }
    }

    abstract public void setupFields(Content content);
}
