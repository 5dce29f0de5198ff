/*
 * Renders drawer menu rows from a string array. It inflates drawer_list_item when no recycled view
 * is given and pairs each title with an icon chosen by its position.
 */
package com.fenrevik.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrevik.app.R;

class MenuAdapter extends ArrayAdapter<String> {

    private final String[] mItems;

    public MenuAdapter(Context context, String[] items) {
        super(context, 0, items);
        mItems = items;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        String category = mItems[position];
        // A recycled row is reused as is; both views are still looked up and set on every call.
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }

        ImageView ivIcon = convertView.findViewById(R.id.ivIcon);

        // Icons are tied to positions 0 to 4, so the order of the items array must match them. Any
        // later position leaves the icon that is already in the view, which for a recycled row is
        // the icon of its previous position.
        switch (position) {
            case 0:
                ivIcon.setImageResource(R.drawable.invite);
                break;
            case 1:
                ivIcon.setImageResource(R.drawable.settings);
                break;
            case 2:
                ivIcon.setImageResource(R.drawable.feedback);
                break;
            case 3:
                ivIcon.setImageResource(R.drawable.onboarding);
                break;
            case 4:
                ivIcon.setImageResource(R.drawable.info_menu);
                break;
            default:
            break;
        }

        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        tvTitle.setText(category);
        return convertView;
    }
}
