/*
 * Gives typed access to the item_industry_vote layout: a MaterialCardView root, a SimpleDraweeView
 * icon, a check ImageView and a name TextView. A binding is created either by an inflate overload
 * or by bind on a root that already exists. Each path reaches ViewDataBinding with
 * R.layout.item_industry_vote, and the concrete subclass passes the views to the constructor. The
 * overloads without a component use DataBindingUtil.getDefaultComponent(), so paired overloads
 * differ only in the binding component.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.app.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for item_industry_vote. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemIndustryVoteBinding extends ViewDataBinding {
  @NonNull
  public final ImageView industryCompletedCheckIv;

  @NonNull
  public final MaterialCardView industryCv;

  @NonNull
  public final SimpleDraweeView industryIconSdv;

  @NonNull
  public final TextView industryNameTv;

  /**
   * The parameters are in alphabetical field order. The subclass must pass views in exactly this
   * order, which is different from its slot numbering.
   */
  protected ItemIndustryVoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView industryCompletedCheckIv, MaterialCardView industryCv,
      SimpleDraweeView industryIconSdv, TextView industryNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.industryCompletedCheckIv = industryCompletedCheckIv;
    this.industryCv = industryCv;
    this.industryIconSdv = industryIconSdv;
    this.industryNameTv = industryNameTv;
  }

  @NonNull
  public static ItemIndustryVoteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root gives layout parameters, and attachToRoot says whether the card is added to root at
    // once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustryVoteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemIndustryVoteBinding>inflateInternal(inflater, R.layout.item_industry_vote, root, attachToRoot, component);
  }

  @NonNull
  public static ItemIndustryVoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustryVoteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // The card is inflated with no parent and no container layout parameters. Attaching it is left
    // to the caller.
    return ViewDataBinding.<ItemIndustryVoteBinding>inflateInternal(inflater, R.layout.item_industry_vote, null, false, component);
  }

  public static ItemIndustryVoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemIndustryVoteBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The shared helper returns the general binding type, so the cast narrows it.
    return (ItemIndustryVoteBinding)bind(component, view, R.layout.item_industry_vote);
  }
}
