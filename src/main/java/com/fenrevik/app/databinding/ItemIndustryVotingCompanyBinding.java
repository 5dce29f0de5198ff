/*
 * Gives typed access to the item_industry_voting_company layout: a SimpleDraweeView icon and two
 * MaterialButtons, one for upvote and one for downvote. A caller inflates the layout through an
 * inflate overload or wraps an existing root with bind. Both routes reach ViewDataBinding with
 * R.layout.item_industry_voting_company, and the concrete subclass supplies the views. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent(), so each short form behaves like
 * its longer partner given the default component.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrevik.app.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for item_industry_voting_company. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemIndustryVotingCompanyBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton companyDownvoteBtn;

  @NonNull
  public final SimpleDraweeView companyIconSdv;

  @NonNull
  public final MaterialButton companyUpvoteBtn;

  /**
   * The fields are final and assigned once. The parameters are in field-name order (downvote,
   * icon, upvote), which the subclass must follow when it passes slots.
   */
  protected ItemIndustryVotingCompanyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton companyDownvoteBtn, SimpleDraweeView companyIconSdv,
      MaterialButton companyUpvoteBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.companyDownvoteBtn = companyDownvoteBtn;
    this.companyIconSdv = companyIconSdv;
    this.companyUpvoteBtn = companyUpvoteBtn;
  }

  @NonNull
  public static ItemIndustryVotingCompanyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters, and attachToRoot decides whether the new view joins root
    // immediately.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustryVotingCompanyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemIndustryVotingCompanyBinding>inflateInternal(inflater, R.layout.item_industry_voting_company, root, attachToRoot, component);
  }

  @NonNull
  public static ItemIndustryVotingCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIndustryVotingCompanyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // The tree is inflated with no parent and no attachment, so the caller must place it in a
    // container.
    return ViewDataBinding.<ItemIndustryVotingCompanyBinding>inflateInternal(inflater, R.layout.item_industry_voting_company, null, false, component);
  }

  public static ItemIndustryVotingCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemIndustryVotingCompanyBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The cast narrows the general binding type that the shared bind helper returns.
    return (ItemIndustryVotingCompanyBinding)bind(component, view, R.layout.item_industry_voting_company);
  }
}
