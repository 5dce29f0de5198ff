/*
 * Abstract binding for the industry header layout. Four views become public final fields, set once
 * by the protected constructor. Static factories inflate content_item_industry_header or bind a
 * view already inflated from it. Overloads without a component argument pass DataBindingUtil's
 * default component to the deprecated overloads that do the work.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.app.R;

/**
 * Binding for content_item_industry_header. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ContentItemIndustryHeaderBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView backgroundImageSdv;

  @NonNull
  public final TextView descriptionTv;

  @NonNull
  public final Button discussionBtn;

  @NonNull
  public final TextView titleTv;

  /**
   * The parameters follow the alphabetical order of the fields, and the subclass must pass its
   * views in that order.
   */
  protected ContentItemIndustryHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView backgroundImageSdv, TextView descriptionTv,
      Button discussionBtn, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImageSdv = backgroundImageSdv;
    this.descriptionTv = descriptionTv;
    this.discussionBtn = discussionBtn;
    this.titleTv = titleTv;
  }

  @NonNull
  public static ContentItemIndustryHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentItemIndustryHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot false, the inflated root is returned unattached and root only supplies
    // layout parameters.
    return ViewDataBinding.<ContentItemIndustryHeaderBinding>inflateInternal(inflater, R.layout.content_item_industry_header, root, attachToRoot, component);
  }

  @NonNull
  public static ContentItemIndustryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentItemIndustryHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ContentItemIndustryHeaderBinding>inflateInternal(inflater, R.layout.content_item_industry_header, null, false, component);
  }

  public static ContentItemIndustryHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentItemIndustryHeaderBinding bind(
      @NonNull View view, @Nullable Object component) {
    // Takes a view already inflated from this layout and casts the binding it gets for that view
    // to this type.
    return (ContentItemIndustryHeaderBinding)bind(component, view, R.layout.content_item_industry_header);
  }
}
