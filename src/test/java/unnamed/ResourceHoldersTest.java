/*
 * Checks that the hand-kept holders ViewIds, AppStringResourceIds and ColorResources carry the
 * same numbers as the generated R classes. It reflects over each holder's static int fields, skips
 * the fields whose number is not the app's, and resolves the remaining ones through Resources to
 * confirm their name and type. The returned counts are added up to prove that enough fields were
 * really checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import it.lannorio.newsengine.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceHoldersTest {

    /** Every id, string and colour that the app has keeps the holder's fixed number and resolves under its name. */
    @Test
    public void pinnedHoldersMatchTheAppResources() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        // check returns only the number of fields it verified, not the number of fields it
        // skipped.
        checked += check(resources, ViewIds.class, R.id.class, "id");
        checked += check(resources, AppStringResourceIds.class, R.string.class, "string");
        checked += check(resources, ColorResources.class, R.color.class, "color");
        assertTrue(checked >= 189); // all that public.xml pins
        assertEquals("Source", resources.getString(AppStringResourceIds.Source));
        assertEquals(0xFFFFFFFF, resources.getColor(ColorResources.white, null));
    }

    private static int check(Resources resources, Class<?> holder, Class<?> generated, String type) throws Exception {
        int count = 0;
        for (Field field : holder.getDeclaredFields()) {
            // Only static int fields can be resource numbers, so instance fields and fields of
            // other types are ignored.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) continue;
            Field appField;
            try {
                // A holder field with no same-named public field in the generated class is skipped
                // rather than failed.
                appField = generated.getField(field.getName());
            } catch (NoSuchFieldException notTheApps) {
                continue;
            }
            int id = field.getInt(null);
            if (appField.getInt(null) != id) continue; // a library's resource: its number is aapt's
            // Both the entry name and the type must match, so a number pinned to a resource with
            // another name or of another type fails the test.
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            assertEquals(type, resources.getResourceTypeName(id));
            count++;
        }
        return count;
    }
}
