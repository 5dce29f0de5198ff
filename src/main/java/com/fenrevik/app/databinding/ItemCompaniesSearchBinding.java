/*
 * Abstract binding for the company search item layout, whose one view, the searchEt text field, is
 * a public final field. Static factories inflate item_companies_search, with or without a parent,
 * or bind a view already inflated from it. The factories without a component argument pass
 * DataBindingUtil's default component on.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenrevik.app.R;

/**
 * Binding for item_companies_search. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemCompaniesSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText searchEt;

  /**
   * Called by the concrete subclass with the view it found; _localFieldCount tells the base class
   * how many observable fields to track.
   */
  protected ItemCompaniesSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText searchEt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchEt = searchEt;
  }

  @NonNull
  public static ItemCompaniesSearchBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCompaniesSearchBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root; false returns it unattached.
    return ViewDataBinding.<ItemCompaniesSearchBinding>inflateInternal(inflater, R.layout.item_companies_search, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCompaniesSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCompaniesSearchBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemCompaniesSearchBinding>inflateInternal(inflater, R.layout.item_companies_search, null, false, component);
  }

  public static ItemCompaniesSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCompaniesSearchBinding bind(
      @NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from this layout; the result is cast to this type.
    return (ItemCompaniesSearchBinding)bind(component, view, R.layout.item_companies_search);
  }
}
