/*
 * Gives typed access to the four TextViews of item_profile_biz_quiz_ranking_entry, plus static
 * inflate and bind entry points that resolve that layout resource. The subclass constructor picks
 * each view out of the bound view array and hands it to this class's constructor, which stores it
 * in a final field. After construction, callers read or write the TextViews directly through those
 * public fields. Overloads without a component argument substitute DataBindingUtil's default
 * component and forward to the deprecated variants.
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

/**
 * Binding for item_profile_biz_quiz_ranking_entry. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfileBizQuizRankingEntryBinding extends ViewDataBinding {
  /**
   * Final and marked non-null, so it keeps the same view for the binding's whole life.
   */
  @NonNull
  public final TextView entryAmountTv;

  @NonNull
  public final TextView entryNameTv;

  @NonNull
  public final TextView entryPointsTv;

  @NonNull
  public final TextView entryRankTv;

  /**
   * Parameters follow the alphabetical order of the field names, not the order of the views in the
   * layout, so a subclass must pass its views in this order.
   */
  protected ItemProfileBizQuizRankingEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView entryAmountTv, TextView entryNameTv, TextView entryPointsTv,
      TextView entryRankTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.entryAmountTv = entryAmountTv;
    this.entryNameTv = entryNameTv;
    this.entryPointsTv = entryPointsTv;
    this.entryRankTv = entryRankTv;
  }

  /**
   * When attachToRoot is false, root still supplies LayoutParams, which suits list rows that a
   * RecyclerView attaches itself.
   */
  @NonNull
  public static ItemProfileBizQuizRankingEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileBizQuizRankingEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProfileBizQuizRankingEntryBinding>inflateInternal(inflater, R.layout.item_profile_biz_quiz_ranking_entry, root, attachToRoot, component);
  }

  /**
   * With no parent, the XML root's layout_ attributes produce no LayoutParams until the view is
   * added to a container.
   */
  @NonNull
  public static ItemProfileBizQuizRankingEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileBizQuizRankingEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemProfileBizQuizRankingEntryBinding>inflateInternal(inflater, R.layout.item_profile_biz_quiz_ranking_entry, null, false, component);
  }

  /**
   * Binds an existing view of this layout rather than inflating one.
   */
  public static ItemProfileBizQuizRankingEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileBizQuizRankingEntryBinding bind(
      @NonNull View view, @Nullable Object component) {
    // Narrows the ViewDataBinding returned by the library to this layout's type.
    return (ItemProfileBizQuizRankingEntryBinding)bind(component, view, R.layout.item_profile_biz_quiz_ranking_entry);
  }
}
