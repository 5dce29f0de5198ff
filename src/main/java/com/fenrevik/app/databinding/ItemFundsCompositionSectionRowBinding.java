/*
 * Provides typed fields for the five views of the item_funds_composition_section_row layout and
 * the static entry points that create or attach a binding to it. inflate without a component
 * supplies DataBindingUtil.getDefaultComponent() and forwards to the deprecated overload. That
 * overload inflates R.layout.item_funds_composition_section_row through
 * ViewDataBinding.inflateInternal. bind takes an already inflated view and casts what
 * ViewDataBinding.bind returns.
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

import com.fenrevik.app.R;

/**
 * Binding for item_funds_composition_section_row. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemFundsCompositionSectionRowBinding extends ViewDataBinding {
  @NonNull
  public final View dateSeparatorView;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout rowBox;

  @NonNull
  public final TextView valueTv;

  /**
   * Views are passed in field-name order, not layout order. This constructor stores them without
   * checks, so a subclass must match each argument to its field.
   */
  protected ItemFundsCompositionSectionRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View dateSeparatorView, TextView dateTv, TextView nameTv,
      LinearLayout rowBox, TextView valueTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateSeparatorView = dateSeparatorView;
    this.dateTv = dateTv;
    this.nameTv = nameTv;
    this.rowBox = rowBox;
    this.valueTv = valueTv;
  }

  @NonNull
  public static ItemFundsCompositionSectionRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. When attachToRoot is true, the inflated row is added to root as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFundsCompositionSectionRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFundsCompositionSectionRowBinding>inflateInternal(inflater, R.layout.item_funds_composition_section_row, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFundsCompositionSectionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFundsCompositionSectionRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemFundsCompositionSectionRowBinding>inflateInternal(inflater, R.layout.item_funds_composition_section_row, null, false, component);
  }

  public static ItemFundsCompositionSectionRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFundsCompositionSectionRowBinding bind(
      @NonNull View view, @Nullable Object component) {
    return (ItemFundsCompositionSectionRowBinding)bind(component, view, R.layout.item_funds_composition_section_row);
  }
}
