/*
 * Gives typed access to the item_funds_selection layout's ButtonToggleGroup and its two
 * MaterialButtons, plus the factory methods for that layout. The inflate overloads without a
 * component add DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads.
 * Those call ViewDataBinding.inflateInternal with R.layout.item_funds_selection. bind wraps an
 * existing view through ViewDataBinding.bind and casts the result.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenrevik.app.R;
import com.fenrevik.app.widgets.ButtonToggleGroup;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for item_funds_selection. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemFundsSelectionBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton communityFunds;

  @NonNull
  public final MaterialButton standardFunds;

  /**
   * The view with id toggle_group must be declared as ButtonToggleGroup in the layout, or the cast
   * in ItemFundsSelectionBindingImpl fails.
   */
  @NonNull
  public final ButtonToggleGroup toggleGroup;

  /**
   * Both buttons share the MaterialButton type, so passing them in the wrong order would compile
   * yet swap communityFunds and standardFunds.
   */
  protected ItemFundsSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton communityFunds, MaterialButton standardFunds, ButtonToggleGroup toggleGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.communityFunds = communityFunds;
    this.standardFunds = standardFunds;
    this.toggleGroup = toggleGroup;
  }

  @NonNull
  public static ItemFundsSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFundsSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFundsSelectionBinding>inflateInternal(inflater, R.layout.item_funds_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFundsSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFundsSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root is never attached here.
    return ViewDataBinding.<ItemFundsSelectionBinding>inflateInternal(inflater, R.layout.item_funds_selection, null, false, component);
  }

  public static ItemFundsSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFundsSelectionBinding bind(
      @NonNull View view, @Nullable Object component) {
    return (ItemFundsSelectionBinding)bind(component, view, R.layout.item_funds_selection);
  }
}
