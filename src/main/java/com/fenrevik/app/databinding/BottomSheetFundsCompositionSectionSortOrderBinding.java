/*
 * Binding for bottom_sheet_funds_composition_section_sort_order, a sort sheet with a cancel row
 * and date, name and value titles, each held as a typed, non-null field. The static inflate
 * overloads create that layout and bind() wraps one already inflated; all of them end in
 * ViewDataBinding with the same layout id, and the short forms use DataBindingUtil's default
 * component. The subclass BottomSheetFundsCompositionSectionSortOrderBindingImpl finds the four
 * views and passes them to the protected constructor.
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
public abstract class BottomSheetFundsCompositionSectionSortOrderBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout sortOrderCancelView;

  @NonNull
  public final TextView sortOrderDateTitle;

  @NonNull
  public final TextView sortOrderNameTitle;

  @NonNull
  public final TextView sortOrderValueTitle;

  /**
   * Parameter order is cancel row, date, name, value; the subclass fills them from slots 1 to 4 in
   * that order.
   */
  protected BottomSheetFundsCompositionSectionSortOrderBinding(Object _bindingComponent,
      View _root, int _localFieldCount, LinearLayout sortOrderCancelView,
      TextView sortOrderDateTitle, TextView sortOrderNameTitle, TextView sortOrderValueTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sortOrderCancelView = sortOrderCancelView;
    this.sortOrderDateTitle = sortOrderDateTitle;
    this.sortOrderNameTitle = sortOrderNameTitle;
    this.sortOrderValueTitle = sortOrderValueTitle;
  }

  @NonNull
  public static BottomSheetFundsCompositionSectionSortOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated sheet is added to root; with false, root only provides
    // layout parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFundsCompositionSectionSortOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetFundsCompositionSectionSortOrderBinding>inflateInternal(inflater, R.layout.bottom_sheet_funds_composition_section_sort_order, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetFundsCompositionSectionSortOrderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the sheet's root view is returned detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetFundsCompositionSectionSortOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetFundsCompositionSectionSortOrderBinding>inflateInternal(inflater, R.layout.bottom_sheet_funds_composition_section_sort_order, null, false, component);
  }

  public static BottomSheetFundsCompositionSectionSortOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetFundsCompositionSectionSortOrderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps view, which should be the root of this layout, in its binding and casts it to this
    // type.
    return (BottomSheetFundsCompositionSectionSortOrderBinding)bind(component, view, R.layout.bottom_sheet_funds_composition_section_sort_order);
  }
}
