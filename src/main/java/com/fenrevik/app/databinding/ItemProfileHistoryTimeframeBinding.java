/*
 * Gives typed access to item_profile_history_timeframe, whose one id-bearing view is a
 * RecyclerView. The static inflate and bind methods resolve that layout resource and return this
 * type. The constructor stores the RecyclerView it is given in a final public field, and callers
 * use that field to set an adapter or layout manager. Overloads without a component argument
 * supply DataBindingUtil's default component and forward to the deprecated variants, so every path
 * reaches the same library call.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;

/**
 * Binding for item_profile_history_timeframe. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfileHistoryTimeframeBinding extends ViewDataBinding {
  /**
   * Final and marked non-null, so the same list view stays reachable for the binding's lifetime.
   */
  @NonNull
  public final RecyclerView timeframeRv;

  /**
   * Takes the RecyclerView as its only view argument, after the component, the root and the local
   * field count.
   */
  protected ItemProfileHistoryTimeframeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView timeframeRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeframeRv = timeframeRv;
  }

  /**
   * With attachToRoot true and root non-null, the view joins root; otherwise root only supplies
   * LayoutParams.
   */
  @NonNull
  public static ItemProfileHistoryTimeframeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component is accepted as any Object and passed to inflateInternal along with this layout's
   * id.
   */
  @NonNull
  @Deprecated
  public static ItemProfileHistoryTimeframeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProfileHistoryTimeframeBinding>inflateInternal(inflater, R.layout.item_profile_history_timeframe, root, attachToRoot, component);
  }

  /**
   * A null parent leaves the XML root's layout_ attributes without LayoutParams until the view is
   * added somewhere.
   */
  @NonNull
  public static ItemProfileHistoryTimeframeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Always inflates detached, passing a null parent and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static ItemProfileHistoryTimeframeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemProfileHistoryTimeframeBinding>inflateInternal(inflater, R.layout.item_profile_history_timeframe, null, false, component);
  }

  /**
   * Wraps a view of this layout that is already inflated instead of inflating a new one.
   */
  public static ItemProfileHistoryTimeframeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileHistoryTimeframeBinding bind(
      @NonNull View view, @Nullable Object component) {
    // Narrows the ViewDataBinding returned by the library to this layout's type.
    return (ItemProfileHistoryTimeframeBinding)bind(component, view, R.layout.item_profile_history_timeframe);
  }
}
