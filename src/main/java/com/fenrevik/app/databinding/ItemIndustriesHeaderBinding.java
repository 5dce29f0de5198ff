/*
 * Gives typed access to the views of the item_industries_header layout that carry ids: a card and
 * two text views. An instance comes either from one of the inflate overloads, which create the
 * view tree, or from bind, which wraps a root that is already inflated. Every path ends in
 * ViewDataBinding's inflateInternal or bind with R.layout.item_industries_header, and the concrete
 * subclass supplies the located views to the constructor. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(), so overload pairs differ only in which
 * binding component they use.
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
 * Binding for item_industries_header. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemIndustriesHeaderBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView allCompaniesCv;

  @NonNull
  public final TextView headerMessageTv;

  @NonNull
  public final TextView headerTitleTv;

  /**
   * The fields are final and are set once, here, from views the subclass has already found in the
   * tree. _localFieldCount is the number of observable fields the binding tracks.
   */
  protected ItemIndustriesHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView allCompaniesCv, TextView headerMessageTv, TextView headerTitleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allCompaniesCv = allCompaniesCv;
    this.headerMessageTv = headerMessageTv;
    this.headerTitleTv = headerTitleTv;
  }

  @NonNull
  public static ItemIndustriesHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives the inflated view its layout parameters, and attachToRoot decides whether the
    // view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustriesHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemIndustriesHeaderBinding>inflateInternal(inflater, R.layout.item_industries_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemIndustriesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustriesHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the root view gets no layout parameters from a container and is attached to
    // nothing.
    return ViewDataBinding.<ItemIndustriesHeaderBinding>inflateInternal(inflater, R.layout.item_industries_header, null, false, component);
  }

  public static ItemIndustriesHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemIndustriesHeaderBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The cast is needed because the shared bind helper returns the general binding type rather
    // than this class.
    return (ItemIndustriesHeaderBinding)bind(component, view, R.layout.item_industries_header);
  }
}
