/*
 * Gives typed access to the controls of item_profile_biz_quiz_ranking_selection: two
 * MaterialButtons and the ButtonToggleGroup they belong to. The static inflate and bind methods
 * resolve that layout resource and return this type. The subclass constructor takes the three
 * views from the bound view array and hands them to the constructor here, which stores them in
 * final fields. Overloads without a component argument fetch DataBindingUtil's default component
 * and forward to the variants that take one, so every path meets in the same library call.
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
 * Binding for item_profile_biz_quiz_ranking_selection. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfileBizQuizRankingSelectionBinding extends ViewDataBinding {
  /**
   * Maps to the view with id profile_biz_quiz_ranking_option_30_days_btn.
   */
  @NonNull
  public final MaterialButton profileBizQuizRankingOption30DaysBtn;

  /**
   * Maps to the view with id profile_biz_quiz_ranking_option_total_btn.
   */
  @NonNull
  public final MaterialButton profileBizQuizRankingOptionTotalBtn;

  /**
   * Typed as the app's own ButtonToggleGroup, so the view with that id must be of that class for
   * the subclass cast to succeed.
   */
  @NonNull
  public final ButtonToggleGroup profileBizQuizRankingToggleGroup;

  /**
   * Parameters run in the alphabetical order of the field names, so the two buttons come before
   * the toggle group even though the group holds slot 1.
   */
  protected ItemProfileBizQuizRankingSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton profileBizQuizRankingOption30DaysBtn,
      MaterialButton profileBizQuizRankingOptionTotalBtn,
      ButtonToggleGroup profileBizQuizRankingToggleGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileBizQuizRankingOption30DaysBtn = profileBizQuizRankingOption30DaysBtn;
    this.profileBizQuizRankingOptionTotalBtn = profileBizQuizRankingOptionTotalBtn;
    this.profileBizQuizRankingToggleGroup = profileBizQuizRankingToggleGroup;
  }

  /**
   * With attachToRoot false, root only lends LayoutParams; with true, the new view is also added
   * to root.
   */
  @NonNull
  public static ItemProfileBizQuizRankingSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument is an Object, so any instance is accepted here and handed on to
   * inflateInternal with this layout's id.
   */
  @NonNull
  @Deprecated
  public static ItemProfileBizQuizRankingSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProfileBizQuizRankingSelectionBinding>inflateInternal(inflater, R.layout.item_profile_biz_quiz_ranking_selection, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the XML root's layout_ attributes produce no LayoutParams until
   * the view is placed in a container.
   */
  @NonNull
  public static ItemProfileBizQuizRankingSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileBizQuizRankingSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemProfileBizQuizRankingSelectionBinding>inflateInternal(inflater, R.layout.item_profile_biz_quiz_ranking_selection, null, false, component);
  }

  /**
   * Wraps a view of this layout that already exists instead of inflating a new one.
   */
  public static ItemProfileBizQuizRankingSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileBizQuizRankingSelectionBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The library returns a ViewDataBinding, and the cast narrows it to this layout's type.
    return (ItemProfileBizQuizRankingSelectionBinding)bind(component, view, R.layout.item_profile_biz_quiz_ranking_selection);
  }
}
