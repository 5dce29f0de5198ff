/*
 * Binding for content_item_company_header, giving typed, non-null access to the header's views.
 * These are a background image and a logo, both Fresco SimpleDraweeView, the name, title and
 * description texts, and the title container. Callers get the binding through the static inflate
 * overloads or bind(); all of them end in ViewDataBinding with this layout id, and the short forms
 * use DataBindingUtil's default component. The protected constructor only stores the views it
 * receives.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.app.R;

@SuppressWarnings("all")
public abstract class ContentItemCompanyHeaderBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView backgroundImageSdv;

  @NonNull
  public final TextView descriptionTv;

  @NonNull
  public final SimpleDraweeView logoSdv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final TextView titleTv;

  /**
   * Views arrive in alphabetical field order, from the background image first to the title text
   * last, and a subclass has to pass them in exactly this order.
   */
  protected ContentItemCompanyHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView backgroundImageSdv, TextView descriptionTv,
      SimpleDraweeView logoSdv, TextView nameTv, LinearLayout titleContainer, TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImageSdv = backgroundImageSdv;
    this.descriptionTv = descriptionTv;
    this.logoSdv = logoSdv;
    this.nameTv = nameTv;
    this.titleContainer = titleContainer;
    this.titleTv = titleTv;
  }

  @NonNull
  public static ContentItemCompanyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false the header comes back unattached, and root only shapes its layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentItemCompanyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContentItemCompanyHeaderBinding>inflateInternal(inflater, R.layout.content_item_company_header, root, attachToRoot, component);
  }

  @NonNull
  public static ContentItemCompanyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentItemCompanyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the header root is inflated without parent layout parameters.
    return ViewDataBinding.<ContentItemCompanyHeaderBinding>inflateInternal(inflater, R.layout.content_item_company_header, null, false, component);
  }

  public static ContentItemCompanyHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentItemCompanyHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should be the root of this layout; the resulting binding is cast to this type.
    return (ContentItemCompanyHeaderBinding)bind(component, view, R.layout.content_item_company_header);
  }
}
