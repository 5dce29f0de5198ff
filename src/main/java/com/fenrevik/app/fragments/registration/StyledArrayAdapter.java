/*
 * ArrayAdapter that colours its rows so the first item can serve as a grey hint. init reads both
 * colours from resources, and the constructor then replaces the hint colour with the text colour
 * when hasHint is false. getView and getDropDownView apply the same rule to the selected view and
 * to the drop-down rows.
 */
package com.fenrevik.app.fragments.registration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrevik.app.R;

public class StyledArrayAdapter<T> extends ArrayAdapter<T> {
    private int textColor;
    private int hintColor;

    public StyledArrayAdapter(Context context, int resource, T[] objects, boolean hasHint) {
        super(context, resource, objects);
        init();
        if (!hasHint)
            hintColor = textColor;
    }

    private void init() {
        textColor = ContextCompat.getColor(getContext(), R.color.color_primary);
        hintColor = ContextCompat.getColor(getContext(), R.color.text_grey);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);

        // Position 0 gets hintColor and every other position gets textColor; with hasHint false
        // the two are equal.
        textView.setTextColor(position == 0 ? hintColor : textColor);

        return textView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);

        textView.setTextColor(position == 0 ? hintColor : textColor);

        return textView;
    }
}
