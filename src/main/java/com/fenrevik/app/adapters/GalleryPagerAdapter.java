/*
 * Pages through a list of image URIs, each shown fit-centered on a black background in the page
 * view that ImagePagerAdapter builds.
 */
package com.fenrevik.app.adapters;

import android.graphics.Color;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GalleryPagerAdapter extends ImagePagerAdapter {

    private final List<String> imageURIs;

    public GalleryPagerAdapter(List<String> imageURIs, View.OnClickListener listener) {
        super(listener);
        this.imageURIs = imageURIs;
    }

    @Override
    public int getCount() {
        return imageURIs.size();
    }

    @Override
    protected void showImage(SimpleDraweeView view, int position) {
        view.setBackgroundColor(Color.BLACK);
        // The pager asks only for positions 0 to getCount() - 1, so the index is always within the
        // list.
        view.setImageURI(imageURIs.get(position));
    }
}
