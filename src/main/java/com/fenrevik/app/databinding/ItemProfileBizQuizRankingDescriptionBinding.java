/*
 * Gives typed access to the item_profile_biz_quiz_ranking_description layout by resolving that
 * layout resource in every inflate and bind path. Because the layout has no views with ids,
 * callers can reach only the root view through this type. Each overload without a component
 * argument fetches DataBindingUtil's default component and forwards to the deprecated overload
 * that takes one. Both paths therefore end in the same ViewDataBinding call.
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
 * Binding for item_profile_biz_quiz_ranking_description. The layout has no views with ids, so there are no fields.
 */
@SuppressWarnings("all")
public abstract class ItemProfileBizQuizRankingDescriptionBinding extends ViewDataBinding {
  /**
   * Hands the local field count to ViewDataBinding, which a subclass sets to the number of
   * observable fields it tracks.
   */
  protected ItemProfileBizQuizRankingDescriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * With attachToRoot true and a non-null root, the inflated view is added to root; otherwise root
   * only supplies the layout parameters for the new view.
   */
  @NonNull
  public static ItemProfileBizQuizRankingDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileBizQuizRankingDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProfileBizQuizRankingDescriptionBinding>inflateInternal(inflater, R.layout.item_profile_biz_quiz_ranking_description, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the XML root's layout_ attributes yield no LayoutParams until the
   * caller adds the view to a container.
   */
  @NonNull
  public static ItemProfileBizQuizRankingDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileBizQuizRankingDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemProfileBizQuizRankingDescriptionBinding>inflateInternal(inflater, R.layout.item_profile_biz_quiz_ranking_description, null, false, component);
  }

  /**
   * Wraps a view of this layout that is already inflated instead of inflating a new one.
   */
  public static ItemProfileBizQuizRankingDescriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileBizQuizRankingDescriptionBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The library call returns a ViewDataBinding, and the cast narrows it to this layout's type.
    return (ItemProfileBizQuizRankingDescriptionBinding)bind(component, view, R.layout.item_profile_biz_quiz_ranking_description);
  }
}
