package unnamed;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Colours of the current theme.
 */
public abstract class ThemeUtils {

    /** The colour a theme attribute holds (directly or through a colour resource), 0 when unset. */
    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed through to the final value.
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            // A non-zero resourceId means the attribute names a colour resource. Otherwise data
            // holds the colour itself.
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }
}
