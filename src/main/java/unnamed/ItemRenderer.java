/*
 * Abstract base for drawing chart items against a shared ChartRenderer. draw is the entry point:
 * it has the renderer prepare first and then hands the canvas, content area, position and the two
 * visibility flags to the subclass's drawContent. ItemLayout carries an offset and a size into
 * drawItem together with a slot index.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class ItemRenderer {

    public ChartRenderer renderer;

    public static class ItemLayout
    {
        public float offsetX;
        public float offsetY;
        public int width;
        public int height;
    }

    public ItemRenderer(ChartRenderer renderer) {
        this.renderer = renderer;
    }

    public abstract int getItemWidth();

    public abstract int getItemHeight();

    public abstract void drawTitle(Canvas canvas, Paint paint, int x, int y);

    public abstract void drawItem(Canvas canvas, Paint textPaint, ItemLayout itemLayout, int slotIndex);

    public abstract void drawContent(Canvas canvas, Rect contentDrawingArea, float actPosition,
                                     boolean labelVisible, boolean legendVisible);

    public abstract void drawDivider(Canvas canvas, Paint itemBackgroundPaint, float offsetX, float offsetY, int selectionFillOffsetY, int selectionHeight, int yLabel);

    public void draw(final Canvas canvas, final Rect contentDrawingArea, final float actPosition, final boolean labelVisible, final boolean legendVisible) {
        // prepareDraw runs before drawContent on every draw, so subclasses can rely on the
        // renderer being prepared.
        renderer.prepareDraw();
        drawContent(canvas, contentDrawingArea, actPosition, labelVisible, legendVisible);
    }
}
