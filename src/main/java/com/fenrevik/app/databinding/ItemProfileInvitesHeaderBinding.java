/*
 * Makes the invites header layout's code text view and code card view available as typed fields.
 * It also offers static inflate and bind entry points. Two inflate overloads and one bind overload
 * need no component and fill in DataBindingUtil's default. The other, deprecated overloads call
 * the library's inflateInternal or bind with the layout id. A concrete subclass passes the located
 * views through the protected constructor.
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
 * Binding for item_profile_invites_header. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfileInvitesHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView invitesCodeTv;

  @NonNull
  public final CardView invitesHeaderCodeCv;

  protected ItemProfileInvitesHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView invitesCodeTv, CardView invitesHeaderCodeCv) {
    // The base constructor receives the local field count before the two view references are
    // stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.invitesCodeTv = invitesCodeTv;
    this.invitesHeaderCodeCv = invitesHeaderCodeCv;
  }

  @NonNull
  public static ItemProfileInvitesHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The returned binding's root is already attached to root when attachToRoot is true, so adding
    // it again would fail in ViewGroup.addView.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileInvitesHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Both inflate paths end here or in the parent-less variant, always with
    // R.layout.item_profile_invites_header.
    return ViewDataBinding.<ItemProfileInvitesHeaderBinding>inflateInternal(inflater, R.layout.item_profile_invites_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProfileInvitesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, with the default binding component filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileInvitesHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Produces a detached view tree: no parent and attachToRoot false.
    return ViewDataBinding.<ItemProfileInvitesHeaderBinding>inflateInternal(inflater, R.layout.item_profile_invites_header, null, false, component);
  }

  public static ItemProfileInvitesHeaderBinding bind(@NonNull View view) {
    // Wraps an already inflated header view instead of building new views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileInvitesHeaderBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The cast holds only if the view really came from item_profile_invites_header, which the
    // layout id lets the library check.
    return (ItemProfileInvitesHeaderBinding)bind(component, view, R.layout.item_profile_invites_header);
  }
}
