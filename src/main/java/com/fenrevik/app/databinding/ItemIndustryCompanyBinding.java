/*
 * Gives typed access to the item_industry_company layout: a MaterialCardView, an image view backed
 * by SimpleDraweeView and a plain ImageView. The inflate overloads create the tree and the bind
 * overloads wrap an existing root. Both go through ViewDataBinding with
 * R.layout.item_industry_company, and the concrete subclass passes the views to the constructor.
 * Overloads without a component use DataBindingUtil.getDefaultComponent(), so callers that need no
 * custom binding component can use the shorter forms.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.app.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for item_industry_company. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemIndustryCompanyBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView companyCv;

  @NonNull
  public final SimpleDraweeView companyIconSdv;

  @NonNull
  public final ImageView companyStarIv;

  /**
   * companyCv is also the root view of the layout, as the subclass passes slot 0 for it. The other
   * two fields are its descendants.
   */
  protected ItemIndustryCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView companyCv, SimpleDraweeView companyIconSdv, ImageView companyStarIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyCv = companyCv;
    this.companyIconSdv = companyIconSdv;
    this.companyStarIv = companyStarIv;
  }

  @NonNull
  public static ItemIndustryCompanyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root provides layout parameters, and attachToRoot says whether the inflated card is added to
    // root straight away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustryCompanyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemIndustryCompanyBinding>inflateInternal(inflater, R.layout.item_industry_company, root, attachToRoot, component);
  }

  @NonNull
  public static ItemIndustryCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustryCompanyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // The card is inflated with no parent, so it has no container layout parameters until it is
    // added somewhere.
    return ViewDataBinding.<ItemIndustryCompanyBinding>inflateInternal(inflater, R.layout.item_industry_company, null, false, component);
  }

  public static ItemIndustryCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemIndustryCompanyBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding that the shared helper returns for this layout id.
    return (ItemIndustryCompanyBinding)bind(component, view, R.layout.item_industry_company);
  }
}
