/*
 * Gives typed access to the three text views of item_profile_invites_entry and static factories
 * for the binding. The inflate overloads create fresh views from the layout, while bind attaches
 * to a tree that was already inflated. The overloads without a component argument delegate to the
 * deprecated ones using DataBindingUtil.getDefaultComponent(). The fields are final and are set
 * once through the protected constructor by a concrete subclass.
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
 * Binding for item_profile_invites_entry. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfileInvitesEntryBinding extends ViewDataBinding {
  @NonNull
  public final TextView entryStatusTv;

  @NonNull
  public final TextView entrySubtitleTv;

  @NonNull
  public final TextView entryTitleTv;

  protected ItemProfileInvitesEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView entryStatusTv, TextView entrySubtitleTv,
      TextView entryTitleTv) {
    // The base class is set up first, then the three final view references are stored exactly
    // once.
    super(_bindingComponent, _root, _localFieldCount);
    this.entryStatusTv = entryStatusTv;
    this.entrySubtitleTv = entrySubtitleTv;
    this.entryTitleTv = entryTitleTv;
  }

  @NonNull
  public static ItemProfileInvitesEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards root and attachToRoot unchanged. When attachToRoot is false the returned root view
    // is not yet in any parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileInvitesEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates R.layout.item_profile_invites_entry and returns a binding of the
    // type given in the angle brackets.
    return ViewDataBinding.<ItemProfileInvitesEntryBinding>inflateInternal(inflater, R.layout.item_profile_invites_entry, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProfileInvitesEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileInvitesEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false means no layout parameters come from a parent, so the
    // root keeps only what the layout file declares.
    return ViewDataBinding.<ItemProfileInvitesEntryBinding>inflateInternal(inflater, R.layout.item_profile_invites_entry, null, false, component);
  }

  public static ItemProfileInvitesEntryBinding bind(@NonNull View view) {
    // Use this when the views already exist, for example a recycled item view, instead of
    // inflating them again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileInvitesEntryBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The layout id passed here lets the base bind look up the matching binding class, and the
    // result is cast to this type.
    return (ItemProfileInvitesEntryBinding)bind(component, view, R.layout.item_profile_invites_entry);
  }
}
