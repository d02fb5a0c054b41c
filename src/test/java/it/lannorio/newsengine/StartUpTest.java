/*
 * Starts the app the way the launcher would. The manifest's launch intent names the activity
 * class, which is loaded by reflection and set up with that same intent; then the main screen's
 * toolbar, drawer, pager and tabs are checked.
 */
package it.lannorio.newsengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.lannorio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ViewIds;

/** The app starts from its manifest (Application, then the launcher activity) to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void appStartsToTheMainScreen() throws Exception {
        StubServer server = StubServer.start(0);
        // The finally block stops the server even when an assertion fails.
        try {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
            // Robolectric answers this from the app's manifest; without a launcher entry it
            // returns null and the next line fails.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
            // Runs what setup left queued on the main looper before the views are checked.
            ShadowLooper.idleMainLooper();
            Activity activity = controller.get();

            assertTrue(activity instanceof LannorioRssReaderActivity);
            assertEquals(View.VISIBLE, ((Toolbar) activity.findViewById(ViewIds.toolbar1)).getVisibility());
            assertNotNull((DrawerLayout) activity.findViewById(ViewIds.drawer_layout));
            ViewPager pager = activity.findViewById(ViewIds.viewflow);
            TabLayout tabs = activity.findViewById(ViewIds.tabs);
            assertTrue(pager.getAdapter().getCount() > 0);
            // One tab per pager page, and at least one page.
            assertEquals(pager.getAdapter().getCount(), tabs.getTabCount());
        } finally {
            server.stop();
        }
    }
}
