package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.content.ContextCompat;

/**
 * The drawer toggle's icon with a badge in its top right corner: a rounded label (background and
 * border colour) holding a short text, e.g. the number of articles marked read later or "new".
 * The colours are colour resource ids. No badge is drawn while the text is empty.
 */
public class BadgeDrawable extends DrawerArrowDrawable {
    private final Paint backgroundPaint;
    private final Paint borderPaint;
    private final Paint textPaint;
    private final Rect textBounds = new Rect();
    private final RectF badgeBounds = new RectF();
    private String text = "";

    /**
     * The colours are colour resource ids resolved once here. A later theme change does not
     * recolour the badge.
     */
    public BadgeDrawable(Context context, int backgroundColor, int borderColor, int textColor) {
        super(context);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(ContextCompat.getColor(context, backgroundColor));
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(context, borderColor));
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, textColor));
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // Null is stored as "", which hides the badge.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (text.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        // Badge height is half the shorter side. With 48x48 bounds: height 24, text size 16.8,
        // radius 12.
        float height = Math.min(bounds.width(), bounds.height()) / 2.0F;
        textPaint.setTextSize(height * 0.7F);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Never narrower than tall, so a one-character text gets a circle. Longer text adds half a
        // height of padding, e.g. 30 + 12 = 42.
        float width = Math.max(height, textBounds.width() + height / 2.0F);
        badgeBounds.set(bounds.right - width, bounds.top, bounds.right, bounds.top + height);
        float radius = height / 2.0F;
        canvas.drawRoundRect(badgeBounds, radius, radius, backgroundPaint);
        // The border scales with the badge: 2.4 for a height of 24.
        borderPaint.setStrokeWidth(height / 10.0F);
        canvas.drawRoundRect(badgeBounds, radius, radius, borderPaint);
        // drawText takes the baseline, so half the text height is added to centre the glyphs
        // vertically.
        canvas.drawText(text, badgeBounds.centerX(), badgeBounds.centerY() + textBounds.height() / 2.0F, textPaint);
    }
}
