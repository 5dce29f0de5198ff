/*
 * Gives typed access to the four MaterialButtons of layout_feed_item_bottom_menu: comment,
 * downvote, share and upvote. It also provides static factories. inflate creates the buttons from
 * the layout, and bind attaches to an already inflated menu. The default-component overloads
 * delegate to the deprecated component-taking ones. Those pass the layout id to the library. A
 * concrete subclass passes in the four buttons through the protected constructor, in alphabetical
 * parameter order.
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
import com.google.android.material.button.MaterialButton;

/**
 * Binding for layout_feed_item_bottom_menu. Each field is a view with an id in that layout.
 */
@SuppressWarnings("all")
public abstract class LayoutFeedItemBottomMenuBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton commentBtn;

  @NonNull
  public final MaterialButton downvoteBtn;

  @NonNull
  public final MaterialButton shareBtn;

  @NonNull
  public final MaterialButton upvoteBtn;

  protected LayoutFeedItemBottomMenuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton commentBtn, MaterialButton downvoteBtn,
      MaterialButton shareBtn, MaterialButton upvoteBtn) {
    // The base class is set up first, then each button reference is stored once in a final field.
    super(_bindingComponent, _root, _localFieldCount);
    this.commentBtn = commentBtn;
    this.downvoteBtn = downvoteBtn;
    this.shareBtn = shareBtn;
    this.upvoteBtn = upvoteBtn;
  }

  @NonNull
  public static LayoutFeedItemBottomMenuBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot are passed on unchanged: true adds the menu to root, false returns it
    // unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFeedItemBottomMenuBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal builds R.layout.layout_feed_item_bottom_menu and returns it as this binding
    // type.
    return ViewDataBinding.<LayoutFeedItemBottomMenuBinding>inflateInternal(inflater, R.layout.layout_feed_item_bottom_menu, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFeedItemBottomMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default component, so the returned root must be added to a
    // hierarchy by the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFeedItemBottomMenuBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, no parent layout parameters are applied to the
    // menu's root.
    return ViewDataBinding.<LayoutFeedItemBottomMenuBinding>inflateInternal(inflater, R.layout.layout_feed_item_bottom_menu, null, false, component);
  }

  public static LayoutFeedItemBottomMenuBinding bind(@NonNull View view) {
    // Wraps an existing bottom menu view, filling in the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFeedItemBottomMenuBinding bind(
      @NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of layout_feed_item_bottom_menu; the layout id lets
    // the library choose the matching binding class.
    return (LayoutFeedItemBottomMenuBinding)bind(component, view, R.layout.layout_feed_item_bottom_menu);
  }
}
