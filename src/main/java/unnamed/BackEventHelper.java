/*
 * Stateless singleton that builds android.window.BackEvent objects and reads their touch position,
 * progress and swipe edge. Each getter passes its event through
 * ParameterChecks.checkNotNullParameter before delegating, and createBackEvent hands its four
 * arguments to the BackEvent constructor in the same order.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventHelper {
    public static final BackEventHelper INSTANCE = new BackEventHelper();

    public final BackEvent createBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float getProgress(BackEvent backEvent) {
        ParameterChecks.checkNotNullParameter(backEvent, "backEvent");
        return backEvent.getProgress();
    }

    public final int getSwipeEdge(BackEvent backEvent) {
        ParameterChecks.checkNotNullParameter(backEvent, "backEvent");
        return backEvent.getSwipeEdge();
    }

    public final float getTouchX(BackEvent backEvent) {
        ParameterChecks.checkNotNullParameter(backEvent, "backEvent");
        return backEvent.getTouchX();
    }

    public final float getTouchY(BackEvent backEvent) {
        ParameterChecks.checkNotNullParameter(backEvent, "backEvent");
        return backEvent.getTouchY();
    }
}
