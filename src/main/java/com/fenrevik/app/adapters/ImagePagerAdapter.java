/*
 * Base for ViewPager adapters whose pages are single Fresco image views. instantiateItem builds a
 * full-size, fit-center view with the shared click listener, lets the subclass fill it through
 * showImage, and adds it to the container.
 */
package com.fenrevik.app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

abstract class ImagePagerAdapter extends PagerAdapter {

    private final View.OnClickListener listener;

    ImagePagerAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SimpleDraweeView view = new SimpleDraweeView(container.getContext());
        view.setLayoutParams(params);
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        view.setOnClickListener(listener);
        showImage(view, position);
        container.addView(view);
        // The view itself is the page key, so destroyItem can cast the key back and remove it, and
        // isViewFromObject only needs an identity check.
        return view;
    }

    protected abstract void showImage(SimpleDraweeView view, int position);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
