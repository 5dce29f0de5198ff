/*
 * Wraps a single Android View, which may be null, behind a fluent API. Each setter checks that the
 * view exists, or that it has the right widget type, and then returns the wrapper so calls can be
 * chained. Calls on a missing or mismatched view are ignored instead of throwing. Text, HTML,
 * images, checked state, visibility, animations, posted runnables and RecyclerView adapters are
 * all handled the same way. The context comes from the wrapped view, and resource-based helpers
 * use it to load strings and animations.
 */
package com.fenrevik.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.app.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * UiType is the concrete subclass type, so the "(UiType) this" returns let chained calls keep the
 * subclass's own methods.
 */
public class UiElement<UiType extends UiElement> {
    private Context context;
    private View view;

    /**
     * With a null view the context stays null, so setText(int) and inflate need a real view to
     * work.
     */
    public UiElement(View view) {
        setView(view);
        if (view != null)
            setContext(view.getContext());
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    private void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    boolean hasView() {
        return view != null;
    }

    /**
     * isInstance returns false for a null view, so every type-checked method skips a missing view.
     */
    private boolean is(Class clazz) {
        return clazz.isInstance(view);
    }

    /**
     * The cast is not checked here; callers guard with is() first, except inflate, which assumes a
     * ViewGroup.
     */
    public <T> T as(Class<T> clazz) {
        return (T) view;
    }

    public ViewUi inflate(int layoutResID) {
        // With attachToRoot set to true, the layout is added as children of the wrapped group. The
        // returned ViewUi wraps that same group, not the new child.
        LayoutInflater.from(getContext()).inflate(layoutResID, as(ViewGroup.class), true);
        return new ViewUi(as(ViewGroup.class));
    }

    public UiType setVisible(boolean visible) {
        if (hasView()) {
            // false maps to GONE rather than INVISIBLE, so the view also gives up its layout
            // space.
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return (UiType) this;
    }

    public boolean isVisible() {
        if (hasView()) {
            // Both INVISIBLE and GONE count as not visible, and a missing view also reports false.
            return getView().getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public UiType show() {
        return visible();
    }

    public UiType hide() {
        return gone();
    }

    public UiType visible() {
        if (hasView()) {
            getView().setVisibility(View.VISIBLE);
        }
        return (UiType) this;
    }

    public UiType invisible() {
        if (hasView()) {
            getView().setVisibility(View.INVISIBLE);
        }
        return (UiType) this;
    }

    public UiType gone() {
        if (hasView()) {
            getView().setVisibility(View.GONE);
        }
        return (UiType) this;
    }

    public UiType setText(CharSequence text) {
        if (is(TextView.class)) {
            as(TextView.class).setText(text);
        } else if (is(WebView.class)) {
            // A WebView gets the text as HTML. Empty or null text is passed on as null data
            // instead of an empty string.
            as(WebView.class).loadDataWithBaseURL(null, StringUtils.isNotEmpty(text) ? text.toString() : null, "text/html", "utf-8", null);
        }
        return (UiType) this;
    }

    public UiType setSpannedText(String text) {
        // From API 24 onward, compact mode with per-block line-break flags separates blocks with
        // single line breaks. Older versions fall back to the legacy single-argument fromHtml.
        return setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING |
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST |
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
                : Html.fromHtml(text));
    }

    public UiType setSpannedText(int stringResId) {
        // Uses view.getContext() directly, so a null view throws here instead of being skipped.
        return setSpannedText(view.getContext().getString(stringResId));
    }

    public UiType setHtml(String text) {
        if (is(TextView.class)) {
            // Empty or null HTML clears the TextView. The WebView branch passes the text through
            // unchanged.
            as(TextView.class).setText(StringUtils.isNotEmpty(text) ? Html.fromHtml(text, null, null) : null);
        } else if (is(WebView.class)) {
            as(WebView.class).loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        }
        return (UiType) this;
    }

    public UiType setText(int stringResId) {
        return setText(getContext().getString(stringResId));
    }

    public String getText() {
        if (is(TextView.class)) {
            return as(TextView.class).getText().toString();
        } else {
            // Any non-TextView, including a null view, yields null rather than an empty string.
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Gives a TextView's current text, so the wrapper can be used directly in string
        // concatenation.
        return is(TextView.class)
                ? as(TextView.class).getText().toString()
                : super.toString();
    }

    public UiType setOnClickListener(View.OnClickListener listener) {
        if (hasView()) {
            getView().setOnClickListener(listener);
        }
        return (UiType) this;
    }

    public UiType setOnLongClickListener(View.OnLongClickListener listener) {
        if (hasView()) {
            getView().setOnLongClickListener(listener);
        }
        return (UiType) this;
    }

    // Fires the listener once the touch has been held for the given duration
    public UiType setOnLongClickListener(View.OnLongClickListener listener, int duration) {
        if (hasView()) {
            // This replaces any existing touch listener on the view. Because onTouch always
            // returns true, every touch is consumed, and the view's normal click handling no
            // longer runs.
            getView().setOnTouchListener(new View.OnTouchListener() {
                // Each listener instance has its own flag, shared between its touch callback and
                // the delayed runnables it posts.
                private boolean isLongPress = false;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isLongPress = true;
                        // The Handler binds to the looper of the thread delivering touches.
                        // Example with a duration of 800: press at 0 ms and the check runs at 800
                        // ms; release at 500 ms clears the flag, so nothing fires.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isLongPress) {
                                    listener.onLongClick(v);
                                }
                            }
                        }, duration);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        isLongPress = false;
                    }
                    return true;
                }
            });
        }
        return (UiType) this;
    }

    public UiType setBackground(int resourceId) {
        if (hasView()) {
            getView().setBackgroundResource(resourceId);
        }
        return (UiType) this;
    }

    public UiType setImage(Bitmap bitmap) {
        if (is(ImageView.class)) {
            as(ImageView.class).setImageBitmap(bitmap);
        }
        return (UiType) this;
    }

    public UiType setImage(int resId) {
        if (is(ImageView.class)) {
            as(ImageView.class).setImageResource(resId);
        }
        return (UiType) this;
    }

    public UiType setImage(Drawable drawable) {
        if (is(ImageView.class)) {
            as(ImageView.class).setImageDrawable(drawable);
        }
        return (UiType) this;
    }

    public UiType setChecked(boolean checked) {
        if (is(Checkable.class)) {
            as(Checkable.class).setChecked(checked);
        }
        return (UiType) this;
    }

    public boolean isChecked() {
        if (is(Checkable.class)) {
            return as(Checkable.class).isChecked();
        } else {
            return false;
        }
    }

    public UiType startAnimation(int animationResId) {
        if (hasView()) {
            getView().startAnimation(AnimationUtils.loadAnimation(getContext(), animationResId));
        }
        return (UiType) this;
    }

    public UiType startFadeInAnimation() {
        if (hasView()) {
            View view = getView();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            // The view is made visible before the fade starts; otherwise a GONE view would animate
            // without being seen.
            view.setVisibility(View.VISIBLE);
            getView().startAnimation(animation);
        }
        return (UiType) this;
    }

    public UiType startFadeOutAnimation() {
        if (hasView()) {
            View view = getView();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden only when the fade ends, so the animation plays fully
                    // before the view drops out of the layout.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        }
        return (UiType) this;
    }

    public UiType post(Runnable runnable) {
        if (hasView()) {
            getView().post(runnable);
        }
        return (UiType) this;
    }

    public UiType post(Runnable runnable, int delayMillis) {
        if (hasView()) {
            // delayMillis is measured from now, and the runnable runs on the view's UI thread.
            getView().postDelayed(runnable, delayMillis);
        }
        return (UiType) this;
    }

    public UiType removeCallbacks(Runnable runnable) {
        if (hasView()) {
            // Only removes runnables that were posted to this same view with the same instance.
            getView().removeCallbacks(runnable);
        }
        return (UiType) this;
    }

    public UiType setAdapter(RecyclerView.Adapter adapter) {
        if (is(RecyclerView.class)) {
            as(RecyclerView.class).setAdapter(adapter);
        }
        return (UiType) this;
    }

    public UiType setModels(List models) {
        if (is(RecyclerView.class)) {
            RecyclerView.Adapter adapter = as(RecyclerView.class).getAdapter();
            // Models are set only when the adapter is a ModelsAdapter; other adapters and a
            // missing adapter are left alone.
            if (adapter instanceof ModelsAdapter) {
                ((ModelsAdapter) adapter).setModels(models);
            }
        }
        return (UiType) this;
    }

    private ModelsAdapter getAdapter() {
        if (is(RecyclerView.class)) {
            // Casting a null adapter yields null, and the caller checks for that.
            return (ModelsAdapter) as(RecyclerView.class).getAdapter();
        }
        return null;
    }

    public void notifyDataSetChanged() {
        // Does nothing when the view is not a RecyclerView or has no adapter.
        ModelsAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
