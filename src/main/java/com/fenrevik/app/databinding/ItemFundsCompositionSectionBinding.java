/*
 * Exposes the card and the name TextView of the item_funds_composition_section layout, plus the
 * factory methods that produce a binding for it. The inflate variants without a component argument
 * use DataBindingUtil.getDefaultComponent() and defer to the deprecated variant that takes one.
 * That variant calls ViewDataBinding.inflateInternal with R.layout.item_funds_composition_section.
 * bind wraps an existing view the same way.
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
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for item_funds_composition_section. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemFundsCompositionSectionBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView sectionCv;

  @NonNull
  public final TextView sectionNameTv;

  protected ItemFundsCompositionSectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView sectionCv, TextView sectionNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    // Both fields are final and set once here from the views the subclass located. Nothing in this
    // class reassigns them.
    this.sectionCv = sectionCv;
    this.sectionNameTv = sectionNameTv;
  }

  @NonNull
  public static ItemFundsCompositionSectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFundsCompositionSectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFundsCompositionSectionBinding>inflateInternal(inflater, R.layout.item_funds_composition_section, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFundsCompositionSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFundsCompositionSectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemFundsCompositionSectionBinding>inflateInternal(inflater, R.layout.item_funds_composition_section, null, false, component);
  }

  public static ItemFundsCompositionSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFundsCompositionSectionBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning the binding class registered for
    // R.layout.item_funds_composition_section.
    return (ItemFundsCompositionSectionBinding)bind(component, view, R.layout.item_funds_composition_section);
  }
}
