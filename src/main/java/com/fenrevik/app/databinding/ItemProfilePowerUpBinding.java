/*
 * Provides typed handles to the power-up date text view and icon image view, plus static
 * factories. inflate builds a new view tree from item_profile_power_up, and bind adopts an
 * existing one. The default-component overloads forward to the deprecated component-taking
 * overloads. Those call the library with this layout's id. The two final fields are filled once by
 * the protected constructor.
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
 * Binding for item_profile_power_up. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class ItemProfilePowerUpBinding extends ViewDataBinding {
  @NonNull
  public final TextView powerUpDateTv;

  @NonNull
  public final ImageView powerUpIconIv;

  protected ItemProfilePowerUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView powerUpDateTv, ImageView powerUpIconIv) {
    // The base class records the binding component, root and observable-slot count before the view
    // fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.powerUpDateTv = powerUpDateTv;
    this.powerUpIconIv = powerUpIconIv;
  }

  @NonNull
  public static ItemProfilePowerUpBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot go straight to inflation: true adds the new view to root, false
    // returns it detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfilePowerUpBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The generic argument fixes the return type, and the layout id decides which views are built.
    return ViewDataBinding.<ItemProfilePowerUpBinding>inflateInternal(inflater, R.layout.item_profile_power_up, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProfilePowerUpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller adds binding.getRoot() to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemProfilePowerUpBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false attachToRoot mean no parent layout parameters are applied.
    return ViewDataBinding.<ItemProfilePowerUpBinding>inflateInternal(inflater, R.layout.item_profile_power_up, null, false, component);
  }

  public static ItemProfilePowerUpBinding bind(@NonNull View view) {
    // Fills in the default binding component and adopts views that already exist.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProfilePowerUpBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The cast to ItemProfilePowerUpBinding relies on view being the root of
    // item_profile_power_up.
    return (ItemProfilePowerUpBinding)bind(component, view, R.layout.item_profile_power_up);
  }
}
