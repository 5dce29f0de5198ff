/*
 * Abstract binding for the feed header layout that exposes its views as public final fields and
 * offers static inflate and bind factories. The factories without a component argument fetch
 * DataBindingUtil's default component and call the deprecated overloads, which inflate
 * content_item_feed_header or bind a view already inflated from it. The concrete subclass fills
 * the fields through the protected constructor.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.app.R;

/**
 * Binding for content_item_feed_header. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ContentItemFeedHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView descriptionTv;

  @NonNull
  public final SimpleDraweeView feedImageSdv;

  /**
   * This is not a view but the binding of the included bottom-menu layout, so that layout's own
   * views are reached through it.
   */
  @NonNull
  public final LayoutFeedItemBottomMenuBinding socialBar;

  @NonNull
  public final TextView titleTv;

  /**
   * Only a subclass calls this, passing the views it found; _localFieldCount is the number of
   * observable fields the subclass watches.
   */
  protected ContentItemFeedHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView dateTv, TextView descriptionTv, SimpleDraweeView feedImageSdv,
      LayoutFeedItemBottomMenuBinding socialBar, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateTv = dateTv;
    this.descriptionTv = descriptionTv;
    this.feedImageSdv = feedImageSdv;
    this.socialBar = socialBar;
    this.titleTv = titleTv;
  }

  @NonNull
  public static ContentItemFeedHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentItemFeedHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ContentItemFeedHeaderBinding>inflateInternal(inflater, R.layout.content_item_feed_header, root, attachToRoot, component);
  }

  @NonNull
  public static ContentItemFeedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentItemFeedHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attaching, the root view gets no layout parameters from a container
    // until it is added to one.
    return ViewDataBinding.<ContentItemFeedHeaderBinding>inflateInternal(inflater, R.layout.content_item_feed_header, null, false, component);
  }

  public static ContentItemFeedHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentItemFeedHeaderBinding bind(
      @NonNull View view, @Nullable Object component) {
    return (ContentItemFeedHeaderBinding)bind(component, view, R.layout.content_item_feed_header);
  }
}
