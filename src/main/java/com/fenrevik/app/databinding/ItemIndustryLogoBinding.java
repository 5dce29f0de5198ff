/*
 * Lets the item_industry_logo layout be inflated or wrapped as a data binding even though none of
 * its views carry ids, so the class exposes no view fields. Every inflate and bind overload ends
 * in ViewDataBinding with R.layout.item_industry_logo. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). A caller that needs the root view gets it from the
 * binding's root rather than from a field.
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

/**
 * Binding for item_industry_logo. The layout has no views with ids, so there are no fields.
 */
@SuppressWarnings("all")
public abstract class ItemIndustryLogoBinding extends ViewDataBinding {
  /**
   * The constructor only forwards to the parent, because there are no views to store.
   */
  protected ItemIndustryLogoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemIndustryLogoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters, and attachToRoot decides whether the inflated view is added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustryLogoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemIndustryLogoBinding>inflateInternal(inflater, R.layout.item_industry_logo, root, attachToRoot, component);
  }

  @NonNull
  public static ItemIndustryLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustryLogoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // The view is inflated without a parent and is left unattached.
    return ViewDataBinding.<ItemIndustryLogoBinding>inflateInternal(inflater, R.layout.item_industry_logo, null, false, component);
  }

  public static ItemIndustryLogoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemIndustryLogoBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding returned for this layout id.
    return (ItemIndustryLogoBinding)bind(component, view, R.layout.item_industry_logo);
  }
}
