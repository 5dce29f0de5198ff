/*
 * Gives typed access to item_profile_history_header and its two TextViews, one for a title and one
 * for a sum. The static inflate and bind methods resolve that layout resource and return this
 * type. A subclass constructor picks the two views out of its mapped array and hands them to the
 * constructor here, which stores them in final fields. Overloads without a component argument
 * fetch DataBindingUtil's default component and forward to the deprecated ones.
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
 * Binding for item_profile_history_header. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfileHistoryHeaderBinding extends ViewDataBinding {
  /**
   * Maps to the view with id header_sum_tv; it comes first in the constructor because of
   * alphabetical field order.
   */
  @NonNull
  public final TextView headerSumTv;

  /**
   * Shares its name with the field in the profile header binding, but this one comes from
   * item_profile_history_header.
   */
  @NonNull
  public final TextView headerTitleTv;

  /**
   * A subclass must pass the sum view before the title view to match this parameter order.
   */
  protected ItemProfileHistoryHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView headerSumTv, TextView headerTitleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerSumTv = headerSumTv;
    this.headerTitleTv = headerTitleTv;
  }

  /**
   * With attachToRoot false, root only lends LayoutParams; with true, the new view is also added
   * to root.
   */
  @NonNull
  public static ItemProfileHistoryHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileHistoryHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProfileHistoryHeaderBinding>inflateInternal(inflater, R.layout.item_profile_history_header, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the XML root's layout_ attributes produce no LayoutParams until
   * the view is attached.
   */
  @NonNull
  public static ItemProfileHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileHistoryHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemProfileHistoryHeaderBinding>inflateInternal(inflater, R.layout.item_profile_history_header, null, false, component);
  }

  /**
   * Binds an existing view of this layout instead of inflating a new one.
   */
  public static ItemProfileHistoryHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileHistoryHeaderBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The cast narrows the library's ViewDataBinding result to this header's type.
    return (ItemProfileHistoryHeaderBinding)bind(component, view, R.layout.item_profile_history_header);
  }
}
