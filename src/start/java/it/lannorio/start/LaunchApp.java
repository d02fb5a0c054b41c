package it.lannorio.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;

import it.lannorio.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start on this machine: Robolectric is the host. It starts the stand-in servers from stubs/
 * that the app needs, launches the manifest's launcher activity through its whole life cycle (the
 * manifest's Application runs first), lets the main looper and background work settle, prints the texts
 * on screen and saves a screenshot to target/screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the app's server (feeds, images) is the stand-in from stubs/, on a free local port
        StubServer server = StubServer.start(0);
        // commit() writes synchronously, so the url is stored before the launcher activity is
        // created below.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
        // Android creates the manifest's content providers as the app starts, Robolectric does not:
        // Picasso's gives Picasso.get() its context
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // the next lines would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
        // visible() attaches the decor view to a window, so it is laid out and can be drawn below.
        controller.create().start().postCreate(null).resume().visible();
        // About two seconds in all: each pass runs main-looper tasks due within 100 ms, and the
        // sleep gives background threads real time to post back.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View root = controller.get().getWindow().getDecorView();
        System.out.println("== screen of " + launcher.getName());
        printTexts(root);
        // createBitmap throws on a zero width or height, which an unlaid view would give, hence
        // the floor of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if target/ does
        // not exist.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped with all their children, so only texts on screen
        // are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped to keep the printout to visible text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
