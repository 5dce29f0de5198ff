/*
 * Exposes the ring image view, its text view and the date text view of
 * item_profile_your_rings_entry as typed fields. The static inflate overloads build new views from
 * that layout, and bind attaches to an existing tree. The overloads with no component argument
 * supply DataBindingUtil's default. The deprecated overloads forward directly to the library with
 * the layout id. A concrete subclass supplies the three views through the protected constructor.
 */
package com.fenrevik.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fenrevik.app.R;

/**
 * Binding for item_profile_your_rings_entry. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfileYourRingsEntryBinding extends ViewDataBinding {
  @NonNull
  public final TextView yourRingsDateTv;

  @NonNull
  public final ImageView yourRingsRingIv;

  @NonNull
  public final TextView yourRingsRingTextTv;

  protected ItemProfileYourRingsEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView yourRingsDateTv, ImageView yourRingsRingIv,
      TextView yourRingsRingTextTv) {
    // The base class is initialised with the component, root and field count before the three
    // final fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.yourRingsDateTv = yourRingsDateTv;
    this.yourRingsRingIv = yourRingsRingIv;
    this.yourRingsRingTextTv = yourRingsRingTextTv;
  }

  @NonNull
  public static ItemProfileYourRingsEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root becomes a child of root; otherwise root, when not
    // null, only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileYourRingsEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Every inflate path reaches inflateInternal with R.layout.item_profile_your_rings_entry, the
    // one layout this type represents.
    return ViewDataBinding.<ItemProfileYourRingsEntryBinding>inflateInternal(inflater, R.layout.item_profile_your_rings_entry, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProfileYourRingsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with the default component; the caller places the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfileYourRingsEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false yields a view tree that has no parent yet.
    return ViewDataBinding.<ItemProfileYourRingsEntryBinding>inflateInternal(inflater, R.layout.item_profile_your_rings_entry, null, false, component);
  }

  public static ItemProfileYourRingsEntryBinding bind(@NonNull View view) {
    // Lets existing entry views, such as a reused item view, be wrapped without inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfileYourRingsEntryBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The layout id lets the library choose the binding class for this view, and the cast assumes
    // it matches this type.
    return (ItemProfileYourRingsEntryBinding)bind(component, view, R.layout.item_profile_your_rings_entry);
  }
}
