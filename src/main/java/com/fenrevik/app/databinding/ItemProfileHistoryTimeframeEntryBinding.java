/*
 * Exposes the views of item_profile_history_timeframe_entry as typed fields and provides static
 * ways to obtain an instance. inflate builds new views from the layout, while bind wraps a view
 * tree that already exists. Every overload ends in one of two library calls, either
 * inflateInternal or the base bind. The shorter forms fill in DataBindingUtil's default component.
 * A concrete subclass hands the found views to the protected constructor.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenrevik.app.R;

/**
 * Binding for item_profile_history_timeframe_entry. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfileHistoryTimeframeEntryBinding extends ViewDataBinding {
  @NonNull
  public final CardView timeframeEntryCardView;

  @NonNull
  public final TextView timeframeEntryMonthTv;

  @NonNull
  public final TextView timeframeEntryYearTv;

  protected ItemProfileHistoryTimeframeEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView timeframeEntryCardView, TextView timeframeEntryMonthTv,
      TextView timeframeEntryYearTv) {
    // _localFieldCount tells the base class how many observable slots to set up; the subclass
    // shown passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.timeframeEntryCardView = timeframeEntryCardView;
    this.timeframeEntryMonthTv = timeframeEntryMonthTv;
    this.timeframeEntryYearTv = timeframeEntryYearTv;
  }

  @NonNull
  public static ItemProfileHistoryTimeframeEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; when it is false, root, if given, only
    // lends layout parameters, as with LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileHistoryTimeframeEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout id fixes which layout is built, so the cast in the type argument holds for the
    // object returned.
    return ViewDataBinding.<ItemProfileHistoryTimeframeEntryBinding>inflateInternal(inflater, R.layout.item_profile_history_timeframe_entry, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProfileHistoryTimeframeEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileHistoryTimeframeEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemProfileHistoryTimeframeEntryBinding>inflateInternal(inflater, R.layout.item_profile_history_timeframe_entry, null, false, component);
  }

  public static ItemProfileHistoryTimeframeEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileHistoryTimeframeEntryBinding bind(
      @NonNull View view, @Nullable Object component) {
    // view must be the root of item_profile_history_timeframe_entry; the layout id lets the
    // library check it and pick the matching binding class before the cast.
    return (ItemProfileHistoryTimeframeEntryBinding)bind(component, view, R.layout.item_profile_history_timeframe_entry);
  }
}
