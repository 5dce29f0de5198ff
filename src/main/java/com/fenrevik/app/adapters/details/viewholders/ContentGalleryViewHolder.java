/*
 * Builds a horizontal strip of images from a content item whose data is a list of image URLs. Each
 * bind clears the strip and adds one scaled image view per URL, each half the screen wide. Tapping
 * an image posts a GalleryFragment, opened at that image's index, on the injected EventBus, where
 * other code can show it.
 */
package com.fenrevik.app.adapters.details.viewholders;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.app.R;
import com.fenrevik.app.activities.BaseActivity;
import com.fenrevik.app.fragments.GalleryFragment;
import com.fenrevik.app.models.Content;
import com.fenrevik.app.utils.Di;

import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class ContentGalleryViewHolder extends ContentViewHolder {

    @Inject
    private EventBus eventBus;

    private final Context mContext;

    private final LinearLayout mImageGallery;

    public ContentGalleryViewHolder(View view, Context context) {
        super(view, context);
        // Fills the @Inject eventBus field, which the click listener needs later.
        Di.inject(this);

        mContext = context;

        mImageGallery = view.findViewById(R.id.llImageGallery);
    }

    @Override
    public void setupFields(Content content) {
        // The data must be a list of URL strings, and its order fixes both the strip order and the
        // indices passed to the gallery.
        final List<String> images = (List<String>) content.getmData();

        // The screen width comes from the activity's window manager, so the holder's context must
        // be a BaseActivity.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the image's index in images, set when the view is added below.
                int position = (int) v.getTag();

                GalleryFragment galleryFragment = GalleryFragment.makeGalleryFragment(images, position);
                // Only the fragment is posted; the subscriber on the EventBus decides how to
                // display it.
                eventBus.post(galleryFragment);
            }
        };

        // A recycled holder still holds the previous item's images, so they are cleared before the
        // new ones are added.
        mImageGallery.removeAllViews();

        for (int i = 0; i < images.size(); ++i) {
            // Each image is half the screen wide and as tall as the strip. Outer edges get a
            // margin of 20 and inner edges 10, so neighbours sit 20 apart: with three images the
            // margins are 20/10, 10/10 and 10/20, and a single image gets 20 on both sides.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i == 0) {
                layoutParams.leftMargin = 20;
            } else {
                layoutParams.leftMargin = 10;
            }
            if (i == images.size() - 1) {
                layoutParams.rightMargin = 20;
            } else {
                layoutParams.rightMargin = 10;
            }

            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
            simpleDraweeView.setLayoutParams(layoutParams);
            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            simpleDraweeView.setImageURI(images.get(i));
            simpleDraweeView.setTag(i);
            simpleDraweeView.setOnClickListener(onClickListener);

            mImageGallery.addView(simpleDraweeView);
        }

    }
}
