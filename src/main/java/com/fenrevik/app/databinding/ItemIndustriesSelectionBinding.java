/*
 * Gives typed access to the views of the item_industries_selection layout that carry ids: two
 * MaterialButtons and the ButtonToggleGroup that holds them. A caller either inflates the layout
 * through an inflate overload or wraps an existing root with bind. Both routes reach
 * ViewDataBinding with R.layout.item_industries_selection, and the concrete subclass passes the
 * located views to the constructor. Overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent(), so each pair of overloads behaves the same apart from the
 * binding component it uses.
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
 * Binding for item_industries_selection. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemIndustriesSelectionBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton industriesOptionCompanies;

  @NonNull
  public final MaterialButton industriesOptionVote;

  @NonNull
  public final ButtonToggleGroup industriesToggleGroup;

  /**
   * The three view references are final and are assigned only here. The button fields name the
   * same views that live inside industriesToggleGroup, not copies of them.
   */
  protected ItemIndustriesSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton industriesOptionCompanies,
      MaterialButton industriesOptionVote, ButtonToggleGroup industriesToggleGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.industriesOptionCompanies = industriesOptionCompanies;
    this.industriesOptionVote = industriesOptionVote;
    this.industriesToggleGroup = industriesToggleGroup;
  }

  @NonNull
  public static ItemIndustriesSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is given, it supplies layout parameters. attachToRoot controls whether the new
    // view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustriesSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemIndustriesSelectionBinding>inflateInternal(inflater, R.layout.item_industries_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemIndustriesSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustriesSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passing null and false inflates a detached tree with no parent layout parameters. The caller
    // must add it to a container.
    return ViewDataBinding.<ItemIndustriesSelectionBinding>inflateInternal(inflater, R.layout.item_industries_selection, null, false, component);
  }

  public static ItemIndustriesSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemIndustriesSelectionBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The general bind helper looks up the binding for this layout id, and the cast narrows its
    // return type to this class.
    return (ItemIndustriesSelectionBinding)bind(component, view, R.layout.item_industries_selection);
  }
}
