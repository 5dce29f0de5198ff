// Stand-in for SwipyRefreshLayout (served only for the old support library): a small working replacement. A drag
// from the top or bottom edge of its content, past a threshold, shows a spinner and calls onRefresh(direction).
package com.omadahealth.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import static com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM;
import static com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.TOP;

/**
 * A FrameLayout that watches vertical drags on its one content child. Once that child can no
 * longer scroll toward an edge, it claims any drag past the touch slop and moves the content by
 * half the drag. On a release past 64 dp, it pins a plain ProgressBar to that edge and calls
 * onRefresh. The real library instead shows an animated circular spinner that follows the finger.
 */
public class SwipyRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private final ProgressBar spinner;
    private final int touchSlop;
    private final float threshold;
    private SwipyRefreshLayoutDirection direction = TOP;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private SwipyRefreshLayoutDirection pulled;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // srl_direction in XML: top, bottom or both (as a word or as the enum value 0, 1, 2)
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("srl_direction".equals(attrs.getAttributeName(i))) {
                try {
                    direction = SwipyRefreshLayoutDirection.valueOf(attrs.getAttributeValue(i).toUpperCase());
                } catch (IllegalArgumentException e) {
                    direction = SwipyRefreshLayoutDirection.values()[attrs.getAttributeIntValue(i, 0)];
                }
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Unlike the real layout, the spinner here appears and disappears at once, with no scale or
     * fade animation.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) spinner.bringToFront();
    }

    /** The single content child (the spinner aside); null while there is none. */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) return getChildAt(i);
        }
        return null;
    }

    /** The edge a drag of dy pulls from, if the direction setting allows it and the content can't scroll that way. */
    private SwipyRefreshLayoutDirection pullFor(float dy) {
        View target = target();
        if (dy > touchSlop && direction != BOTTOM && (target == null || !target.canScrollVertically(-1))) return TOP;
        if (-dy > touchSlop && direction != TOP && (target == null || !target.canScrollVertically(1))) return BOTTOM;
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled == null) {
            pulled = pullFor(ev.getY() - downY);
        }
        return pulled != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) return false;
        float dy = ev.getY() - downY;
        View target = target();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulled == null) pulled = pullFor(dy);
                if (pulled != null && target != null) target.setTranslationY((pulled == TOP ? Math.max(dy, 0) : Math.min(dy, 0)) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (target != null) target.setTranslationY(0);
                SwipyRefreshLayoutDirection edge = pulled;
                pulled = null;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && edge != null && (edge == TOP ? dy : -dy) > threshold) {
                    ((LayoutParams) spinner.getLayoutParams()).gravity = (edge == TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
                    spinner.requestLayout();
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh(edge);
                }
                break;
        }
        return true;
    }
}
