/*
 * Abstract binding for the comment sort order layout, which offers three choices: all, relevant
 * and newest. Each choice is a LinearLayout with a title text and a description text. The nine
 * views are public final fields filled once by the protected constructor. The static factories
 * inflate fragment_comments_sort_order or bind a view already inflated from it, using
 * DataBindingUtil's default component when none is given.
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

/**
 * Binding for fragment_comments_sort_order. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class FragmentCommentsSortOrderBinding extends ViewDataBinding {
  /**
   * sortOrderAll, sortOrderNewest and sortOrderRelevant are the LinearLayouts, one for each
   * choice, and the two text fields named after each one are its title and description.
   */
  @NonNull
  public final LinearLayout sortOrderAll;

  @NonNull
  public final TextView sortOrderAllDescription;

  @NonNull
  public final TextView sortOrderAllTitle;

  @NonNull
  public final LinearLayout sortOrderNewest;

  @NonNull
  public final TextView sortOrderNewestDescription;

  @NonNull
  public final TextView sortOrderNewestTitle;

  @NonNull
  public final LinearLayout sortOrderRelevant;

  @NonNull
  public final TextView sortOrderRelevantDescription;

  @NonNull
  public final TextView sortOrderRelevantTitle;

  /**
   * The parameters follow the alphabetical order of the fields, which differs from the all,
   * relevant, newest order of the subclass's slot table.
   */
  protected FragmentCommentsSortOrderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout sortOrderAll, TextView sortOrderAllDescription,
      TextView sortOrderAllTitle, LinearLayout sortOrderNewest,
      TextView sortOrderNewestDescription, TextView sortOrderNewestTitle,
      LinearLayout sortOrderRelevant, TextView sortOrderRelevantDescription,
      TextView sortOrderRelevantTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sortOrderAll = sortOrderAll;
    this.sortOrderAllDescription = sortOrderAllDescription;
    this.sortOrderAllTitle = sortOrderAllTitle;
    this.sortOrderNewest = sortOrderNewest;
    this.sortOrderNewestDescription = sortOrderNewestDescription;
    this.sortOrderNewestTitle = sortOrderNewestTitle;
    this.sortOrderRelevant = sortOrderRelevant;
    this.sortOrderRelevantDescription = sortOrderRelevantDescription;
    this.sortOrderRelevantTitle = sortOrderRelevantTitle;
  }

  @NonNull
  public static FragmentCommentsSortOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommentsSortOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root; with false, root only lends
    // layout parameters.
    return ViewDataBinding.<FragmentCommentsSortOrderBinding>inflateInternal(inflater, R.layout.fragment_comments_sort_order, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCommentsSortOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommentsSortOrderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the root view gets no layout parameters from a container until it is added
    // to one.
    return ViewDataBinding.<FragmentCommentsSortOrderBinding>inflateInternal(inflater, R.layout.fragment_comments_sort_order, null, false, component);
  }

  public static FragmentCommentsSortOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommentsSortOrderBinding bind(
      @NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout; the cast assumes that view belongs to this
    // layout.
    return (FragmentCommentsSortOrderBinding)bind(component, view, R.layout.fragment_comments_sort_order);
  }
}
