package it.lannorio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hides the floating action button while the content scrolls down and shows it again when it scrolls up.
 * Set from the layout (app:layout_behavior); the listener hears of each hide and show.
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    private Listener listener;

    public interface Listener {
        void onHide();

        void onShow();
    }

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild,
                                       View target, int axes, int type) {
        // Accepts a purely vertical scroll, so onNestedScroll reaches this behavior; other axes
        // are left to the base class.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // Consumed plus unconsumed, so a scroll against the page end still moves the button: 0
        // consumed and 15 unconsumed hides it.
        int dy = dyConsumed + dyUnconsumed;
        // The visibility check makes each hide or show, and its listener call, happen once per
        // change of direction rather than on every scroll event.
        if (dy > 0 && child.getVisibility() == View.VISIBLE) {
            // INVISIBLE, not GONE: the coordinator layout sends no more scrolls to a GONE child
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton button) {
                    super.onHidden(button);
                    button.setVisibility(View.INVISIBLE);
                }
            });
            if (listener != null) {
                listener.onHide();
            }
        } else if (dy < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
            if (listener != null) {
                listener.onShow();
            }
        }
    }
}
