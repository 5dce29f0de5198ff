/*
 * Holds the five views of the item_funds_composition_section_header layout, a separator View and
 * four TextViews, and offers the ways to inflate or bind that layout. The two non-deprecated
 * inflate methods add DataBindingUtil.getDefaultComponent() and forward to their deprecated twins.
 * Those twins call ViewDataBinding.inflateInternal with
 * R.layout.item_funds_composition_section_header. The two bind methods cast the binding that
 * ViewDataBinding.bind returns for a view that is already inflated.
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
 * Binding for item_funds_composition_section_header. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemFundsCompositionSectionHeaderBinding extends ViewDataBinding {
  @NonNull
  public final View dateSeparatorView;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView lastUpdateTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView valueTv;

  /**
   * The arguments follow alphabetical field order: dateSeparatorView, dateTv, lastUpdateTv,
   * nameTv, valueTv. A subclass must pass views in this order, because four of them share the
   * TextView type and a mix-up would still compile.
   */
  protected ItemFundsCompositionSectionHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dateSeparatorView, TextView dateTv, TextView lastUpdateTv,
      TextView nameTv, TextView valueTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateSeparatorView = dateSeparatorView;
    this.dateTv = dateTv;
    this.lastUpdateTv = lastUpdateTv;
    this.nameTv = nameTv;
    this.valueTv = valueTv;
  }

  @NonNull
  public static ItemFundsCompositionSectionHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFundsCompositionSectionHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFundsCompositionSectionHeaderBinding>inflateInternal(inflater, R.layout.item_funds_composition_section_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFundsCompositionSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFundsCompositionSectionHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // This inflates with no parent and without attaching, so the caller receives a detached tree
    // to place itself.
    return ViewDataBinding.<ItemFundsCompositionSectionHeaderBinding>inflateInternal(inflater, R.layout.item_funds_composition_section_header, null, false, component);
  }

  public static ItemFundsCompositionSectionHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFundsCompositionSectionHeaderBinding bind(
      @NonNull View view, @Nullable Object component) {
    return (ItemFundsCompositionSectionHeaderBinding)bind(component, view, R.layout.item_funds_composition_section_header);
  }
}
