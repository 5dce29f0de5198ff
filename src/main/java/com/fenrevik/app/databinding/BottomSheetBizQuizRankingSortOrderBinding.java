/*
 * Binding for the bottom_sheet_biz_quiz_ranking_sort_order layout, exposing its cancel row and its
 * amount and points titles as typed, non-null fields. The static inflate overloads create that
 * layout and bind() wraps an existing view; all of them end in ViewDataBinding with this layout
 * id, and the short forms pass DataBindingUtil's default component.
 * BottomSheetBizQuizRankingSortOrderBindingImpl supplies the concrete views and the rebind
 * bookkeeping.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenrevik.app.R;

@SuppressWarnings("all")
public abstract class BottomSheetBizQuizRankingSortOrderBinding extends ViewDataBinding {
  @NonNull
  public final TextView sortOrderAmountTitle;

  @NonNull
  public final LinearLayout sortOrderCancelView;

  @NonNull
  public final TextView sortOrderPointsTitle;

  /**
   * The views arrive already located in the layout; _localFieldCount is the number of observed
   * fields, which is zero for the subclass shown.
   */
  protected BottomSheetBizQuizRankingSortOrderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView sortOrderAmountTitle, LinearLayout sortOrderCancelView,
      TextView sortOrderPointsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sortOrderAmountTitle = sortOrderAmountTitle;
    this.sortOrderCancelView = sortOrderCancelView;
    this.sortOrderPointsTitle = sortOrderPointsTitle;
  }

  @NonNull
  public static BottomSheetBizQuizRankingSortOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated sheet is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetBizQuizRankingSortOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetBizQuizRankingSortOrderBinding>inflateInternal(inflater, R.layout.bottom_sheet_biz_quiz_ranking_sort_order, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetBizQuizRankingSortOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetBizQuizRankingSortOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the layout root gets no parent-derived layout parameters.
    return ViewDataBinding.<BottomSheetBizQuizRankingSortOrderBinding>inflateInternal(inflater, R.layout.bottom_sheet_biz_quiz_ranking_sort_order, null, false, component);
  }

  public static BottomSheetBizQuizRankingSortOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetBizQuizRankingSortOrderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view is expected to be the root inflated from this layout; the resulting binding is cast
    // to this type.
    return (BottomSheetBizQuizRankingSortOrderBinding)bind(component, view, R.layout.bottom_sheet_biz_quiz_ranking_sort_order);
  }
}
