/*
 * Feeds the view's vertical drags into nested scrolling, so a coordinating parent can take part of
 * each drag before and after the page scrolls itself. onTouchEvent starts a nested scroll on down,
 * splits every move between the parent and WebView, and stops on up or cancel. Each
 * NestedScrollingChild method delegates to the one helper, which keeps the parent link between
 * those calls.
 */
package CustomWebView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * The article web view. It takes part in the CoordinatorLayout's nested scrolling (the app bar and the
 * floating action button react to its scrolls) and can switch its hardware acceleration.
 */
public class MyWebView extends WebView implements NestedScrollingChild {
    /**
     * Null only until the constructor assigns it, which is the case the null checks below cover.
     */
    private final NestedScrollingChildHelper scrollingHelper;
    /**
     * Reused on each move: the parent writes what it took into it, and index 1 is the vertical
     * part.
     */
    private final int[] scrollConsumed = new int[2];
    private int lastY;

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must exist before the enabling call below, which the null check would otherwise drop.
        scrollingHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /** Makes the view ready for a new page: stops what is loading, forgets the history and scrolls to the top. */
    public void reset() {
        stopLoading();
        clearHistory();
        scrollTo(0, 0);
    }

    public void setHwAccel(boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // screen coordinates: the view itself moves while the app bar scrolls away
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: going from 500 to 470 gives 30, which scrolls
                // the content down.
                int deltaY = lastY - y;
                lastY = y;
                // The parent goes first; if it takes 10 of 30, then 20 remain for the page.
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, null)) {
                    deltaY -= scrollConsumed[1];
                }
                // The page's own scroll is measured around super's handling rather than assumed.
                int oldScrollY = getScrollY();
                boolean handled = super.onTouchEvent(event);
                int scrolledY = getScrollY() - oldScrollY;
                // With 20 left and the page moving 15, the parent hears 15 consumed and 5
                // unconsumed.
                dispatchNestedScroll(0, scrolledY, 0, deltaY - scrolledY, null);
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Stopping on cancel as well as up means the helper does not carry a parent into
                // the next gesture.
                stopNestedScroll();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Calls made while super(...) is still running, before the helper is assigned, are
        // ignored, and the flag reads false for them.
        if (scrollingHelper != null) {
            scrollingHelper.setNestedScrollingEnabled(enabled);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollingHelper != null && scrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return scrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        scrollingHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return scrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return scrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return scrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
