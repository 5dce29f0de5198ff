/*
 * Gives typed access to item_profile_header: two TextViews and a divider view. Its static inflate
 * and bind methods resolve that layout resource and return this type. A subclass constructor
 * extracts the three views from the mapped view array and hands them to the constructor here,
 * which stores them in final fields. Methods without a component argument supply DataBindingUtil's
 * default component and delegate to the deprecated overloads.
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

import com.fenrevik.app.R;

/**
 * Binding for item_profile_header. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfileHeaderBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so any view class with the divider id satisfies the cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView headerMessageTv;

  @NonNull
  public final TextView headerTitleTv;

  /**
   * Arguments come in field-name order (divider, message, title), so a subclass must reorder its
   * array slots to fit.
   */
  protected ItemProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView headerMessageTv, TextView headerTitleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.headerMessageTv = headerMessageTv;
    this.headerTitleTv = headerTitleTv;
  }

  /**
   * When attachToRoot is true and root is non-null, the new view joins root; otherwise root only
   * provides LayoutParams.
   */
  @NonNull
  public static ItemProfileHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProfileHeaderBinding>inflateInternal(inflater, R.layout.item_profile_header, root, attachToRoot, component);
  }

  /**
   * A null parent means the XML root's layout_ attributes yield no LayoutParams until the view is
   * attached somewhere.
   */
  @NonNull
  public static ItemProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemProfileHeaderBinding>inflateInternal(inflater, R.layout.item_profile_header, null, false, component);
  }

  /**
   * Binds an existing view of this layout rather than inflating a fresh one.
   */
  public static ItemProfileHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileHeaderBinding bind(
      @NonNull View view, @Nullable Object component) {
    // Narrows the library's ViewDataBinding result to the header's type.
    return (ItemProfileHeaderBinding)bind(component, view, R.layout.item_profile_header);
  }
}
