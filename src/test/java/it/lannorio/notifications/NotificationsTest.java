/*
 * Robolectric tests of push handling, the popular-article NotificationJob, token registration and
 * the notification schedule, all against one StubServer shared by the whole class. setUp points
 * server_url at it, reloads AdConfigManager and installs a WorkManager whose executors run
 * everything on the calling thread, so enqueued work has finished once enqueue's result is read.
 * The helpers poll in 50 ms steps, for up to about 5 s, for notifications, for registrations
 * recorded by NotificationEndpoints and for the stored PUSH_token. Work input and intervals are
 * read straight from WorkManager's database.
 */
package it.lannorio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.preference.ListPreference;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import io.realm.Realm;

import it.lannorio.FCMService;
import it.lannorio.Preferences.PrefsFragmentActivity;
import it.lannorio.jobs.NotificationCancelWorker;
import it.lannorio.jobs.NotificationJob;
import it.lannorio.jobs.NotificationReceivedWorker;
import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.services.NotificationCancelService;
import it.lannorio.stub.NotificationEndpoints;
import it.lannorio.stub.StubServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import okhttp3.Dispatcher;

import unnamed.AdConfigManager;
import unnamed.ReadStateManager;
import unnamed.SentNotifications;
import unnamed.SettingsFragment;
import unnamed.ViewIds;

/** Push messages, the popular-article job, token registration and the periodic schedule. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private static StubServer server;
    private Context ctx;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("server_url", server.getUrl())
                .commit();
        // Reloaded from the preferences just written, before any test starts the app or a job.
        AdConfigManager.getInstance().loadPreferences(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        initWorkManager(true);
    }

    /** What WorkManagerTestInitHelper does (no work-testing for 2.7 here); runWork=false leaves the workers unrun. */
    private void initWorkManager(boolean runWork) {
        // Runs each task on the caller's thread, so WorkManager's bookkeeping finishes inside the
        // enqueue call, and so do the workers themselves when runWork is set.
        Executor sync = Runnable::run;
        SerialExecutor serial = new SerialExecutor(sync);
        TaskExecutor instant = new TaskExecutor() {
            @Override public void postToMainThread(Runnable r) { r.run(); }
            @Override public Executor getMainThreadExecutor() { return sync; }
            @Override public void executeOnBackgroundThread(Runnable r) { r.run(); }
            @Override public SerialExecutor getBackgroundExecutor() { return serial; }
        };
        // The no-op executor drops the workers' runnables, so work stays enqueued and its WorkSpec
        // can be inspected.
        Executor workers = runWork ? sync : r -> { };
        Configuration cfg = new Configuration.Builder().setExecutor(workers).setTaskExecutor(sync).build();
        // setDelegate makes WorkManager.getInstance return this instance for the rest of the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ctx, cfg, instant, true));
    }

    private WorkSpec spec(UUID id) {
        // WorkInfo carries neither a request's input data nor its interval and flex, so the tests
        // read the WorkSpec from WorkManager's own database.
        return WorkManagerImpl.getInstance(ctx).getWorkDatabase().workSpecDao().getWorkSpec(id.toString());
    }

    private List<WorkInfo> byTag(String tag) throws Exception {
        return WorkManager.getInstance(ctx).getWorkInfosByTag(tag).get();
    }

    private static void push(Intent intent) {
        // Creates the service and hands it the intent through onStartCommand with start id 1.
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushMessagesEnqueueReceiptAndNotificationWork() throws Exception {
        // Workers are left unrun, so all work from the three pushes stays enqueued and can be
        // counted by tag. The counts show that the uninstall-tracking message enqueues nothing,
        // that both other messages enqueue a receipt, and that only check_popular_art also
        // enqueues the job, with TS taken from google.sent_time and TAG set to FCM.
        initWorkManager(false);
        push(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("google.sent_time", 1234L).putExtra("action", "check_popular_art"));
        push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("action", "other"));
        push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("af-uinstall-tracking", "x"));

        assertEquals(2, byTag(NotificationReceivedWorker.class.getName()).size());
        List<WorkInfo> jobs = byTag(NotificationJob.class.getName());
        assertEquals(1, jobs.size());
        Data input = spec(jobs.get(0).getId()).input;
        assertEquals("FCM", input.getString("TAG"));
        assertEquals(1234L, input.getLong("TS", 0));
    }

    private Notification awaitNotification(int count) throws InterruptedException {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only sleeps between checks. It then insists on exactly count notifications and returns
        // the last one listed.
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().size() < count; i++) {
            Thread.sleep(50);
        }
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(count, all.size());
        return all.get(count - 1);
    }

    private WorkInfo.State runJob(long ts) throws Exception {
        OneTimeWorkRequest job = new OneTimeWorkRequest.Builder(NotificationJob.class)
                .setInputData(new Data.Builder().putLong("TS", ts).build()).build();
        // With the synchronous executors the job has run by the time getResult completes, so the
        // state read next is final: SUCCEEDED or FAILED.
        WorkManager.getInstance(ctx).enqueue(job).getResult().get();
        return WorkManager.getInstance(ctx).getWorkInfoById(job.getId()).get().getState();
    }

    private static String link(Notification notification) {
        // Reads the extras of the intent that a tap on the notification would send, as the shadow
        // saved it.
        return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("link");
    }

    @Test
    public void jobNotifiesTheBestArticleNeitherReadNorSent() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("EnabledFEEDS", "Tecno Esempio").commit();
        // Realm is initialised before ReadStateManager records that the fibra article was read,
        // which leaves it out of the job's choice.
        Realm.init(ctx);
        ReadStateManager.get().markRead("https://tecno.example.it/2026/12/10/fibra-ottica-in-tutti.html", true);

        // TS 1000 comes back as the tap intent's ts extra, and the popular_article channel exists
        // once the job has posted.
        assertEquals(WorkInfo.State.SUCCEEDED, runJob(1000L));
        Notification first = awaitNotification(1);
        assertEquals("popular_article", first.getChannelId());
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("popular_article"));
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals("https://tecno.example.it/2026/12/10/un-robot-che-cucina.html", tap.getStringExtra("link"));
        assertEquals("Un robot che cucina la pasta", tap.getStringExtra("title"));
        assertEquals("Tecno Esempio", tap.getStringExtra("newsfeed"));
        assertEquals("Tecno Esempio", tap.getStringExtra("nfname"));
        assertEquals(1000L, tap.getLongExtra("ts", 0));
        assertEquals("notification", tap.getStringExtra("SOURCE"));
        // A picture extra is set, so the notification carries an image.
        assertNotNull(first.extras.get(Notification.EXTRA_PICTURE));

        // tapping it opens the article in the reader
        LannorioRssReaderActivity reader = Robolectric.buildActivity(LannorioRssReaderActivity.class, tap).setup().get();
        // The tap intent goes straight to the activity; idling lets it open the article, and the
        // activity reaches reader mode with that link and feed name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.viewMode);
        assertEquals(tap.getStringExtra("link"), reader.currentArticle.url);
        assertEquals("Tecno Esempio", reader.currentArticle.feedName);

        // dismissing it reports the article through NotificationCancelWorker
        Intent dismissed = shadowOf(first.deleteIntent).getSavedIntent();
        // The delete intent goes to NotificationCancelService, which enqueues
        // NotificationCancelWorker with the link as item_id; with the inline executors that worker
        // has already succeeded.
        Robolectric.buildService(NotificationCancelService.class, dismissed).create().startCommand(0, 1);
        WorkInfo cancel = byTag(NotificationCancelWorker.class.getName()).get(0);
        assertEquals(WorkInfo.State.SUCCEEDED, cancel.getState());
        assertEquals(tap.getStringExtra("link"), spec(cancel.getId()).input.getString("item_id"));

        // the first is sent, the second read: the third comes next; then none is left
        assertEquals(WorkInfo.State.SUCCEEDED, runJob(2000L));
        assertEquals("https://tecno.example.it/2026/12/10/come-scegliere-un.html", link(awaitNotification(2)));
        // The job reports FAILED when it has nothing to send.
        assertEquals(WorkInfo.State.FAILED, runJob(3000L));
    }

    private static Map<String, String> awaitRegistration(String token, String setting) throws InterruptedException {
        // Waits for a registration of that token whose not field equals setting, so an earlier
        // registration with a different setting does not count; after about 5 s it gives up with
        // an AssertionError.
        for (int i = 0; i < 100; i++) {
            Map<String, String> form = NotificationEndpoints.registrations().get(token);
            if (form != null && setting.equals(form.get("not"))) {
                return form;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("token " + token + " not registered with setting " + setting);
    }

    @Test
    public void newTokenIsRegisteredAndAgainWhenTheSettingChanges() throws Exception {
        // A new token is registered with not 0, the package name and service FCM, and is saved as
        // PUSH_token.
        push(new Intent(FCMService.ACTION_NEW_TOKEN).putExtra("token", "tok-1"));
        Map<String, String> form = awaitRegistration("tok-1", "0");
        assertEquals(ctx.getPackageName(), form.get("app"));
        assertEquals("FCM", form.get("service"));
        assertEquals("tok-1", awaitPushToken());

        // Registering the same token with setting 8 sends a new form whose not field is 8.
        Notifications.registerToken(ctx, "tok-1", 8);
        awaitRegistration("tok-1", "8");
    }

    private String awaitPushToken() throws InterruptedException {
        // Polls the stored token and returns null if none appears within about 5 s.
        for (int i = 0; i < 100 && PreferenceManager.getDefaultSharedPreferences(ctx).getString("PUSH_token", null) == null; i++) {
            Thread.sleep(50);
        }
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("PUSH_token", null);
    }

    @Test
    public void permissionAnswerRegistersTheSameTokenAgain() throws Exception {
        push(new Intent(FCMService.ACTION_NEW_TOKEN).putExtra("token", "tok-p"));
        Map<String, String> first = awaitRegistration("tok-p", "0");
        assertEquals("tok-p", awaitPushToken());
        Notifications.onPermissionResult(ctx, true);
        // Compares by identity: a new map object means a second registration arrived, even if its
        // fields match the first.
        for (int i = 0; i < 100 && NotificationEndpoints.registrations().get("tok-p") == first; i++) {
            Thread.sleep(50);
        }
        assertNotSame(first, NotificationEndpoints.registrations().get("tok-p"));
        // The repeat registration reports enabled as 1 once permission is granted.
        assertEquals("1", NotificationEndpoints.registrations().get("tok-p").get("enabled"));
    }

    private LannorioRssReaderActivity startApp() {
        LannorioRssReaderActivity app = Robolectric.buildActivity(LannorioRssReaderActivity.class).setup().get();
        // Lets the startup work the activity posted run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void deliveredTokenStaysRegisteredAfterTheAppStartsAgain() throws Exception {
        startApp();
        push(new Intent(FCMService.ACTION_NEW_TOKEN).putExtra("token", "tok-B"));
        awaitRegistration("tok-B", "0");
        assertEquals("tok-B", awaitPushToken());

        startApp();
        // Waits until AdConfigManager's OkHttp client has no running or queued calls, so any
        // request the second start sent through it has finished before the registration and the
        // token are checked.
        Dispatcher requests = AdConfigManager.getInstance().getHttpClient(ctx).dispatcher();
        for (int i = 0; i < 100 && requests.runningCallsCount() + requests.queuedCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(NotificationEndpoints.registrations().containsKey("tok-B"));
        assertEquals("tok-B", awaitPushToken());
    }

    /** Without a token the interval chosen in Settings schedules the job; an article it sent is not sent again after a restart. */
    @Test
    public void withoutTokenTheChosenIntervalRunsTheJobWhichNotifiesEachArticleOnce() throws Exception {
        LannorioRssReaderActivity app = startApp();
        // Opens Settings from the drawer as a user would; the intent captured here is the one the
        // app started for a result.
        app.onNavigationItemSelected(new RoboMenuItem(ViewIds.nav_settings));
        Intent settingsIntent = shadowOf(app).getNextStartedActivityForResult().intent;
        PrefsFragmentActivity settings = Robolectric.buildActivity(PrefsFragmentActivity.class, settingsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListPreference interval = ((SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("PrefFrag"))
                .findPreference("NotificationSetting");
        // callChangeListener runs the fragment's listener first, and that listener may refuse the
        // value; setValue stores the value only when it is accepted, as a user's choice would.
        if (interval.callChangeListener("8")) {
            interval.setValue("8");
        }
        // Back sets the settings result, and receiveResult delivers it to the main activity's
        // onActivityResult for the same request intent.
        settings.onBackPressed();
        shadowOf(app).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);

        // At most one tagged job may remain uncancelled; asserting null before each assignment
        // fails on a second one.
        WorkSpec periodic = null;
        for (WorkInfo info : byTag("NotificationJob")) {
            if (info.getState() != WorkInfo.State.CANCELLED) {
                assertEquals(null, periodic);
                periodic = spec(info.getId());
            }
        }
        // Setting 8 gives an 8-hour period with a 1-hour flex window.
        assertEquals(TimeUnit.HOURS.toMillis(8), periodic.intervalDuration);
        assertEquals(TimeUnit.HOURS.toMillis(1), periodic.flexDuration);
        assertEquals(NotificationJob.class.getName(), periodic.workerClassName);
        WorkManagerImpl.getInstance(ctx).startWork(periodic.id); // its period has come (as TestDriver.setPeriodDelayMet)
        // No EnabledFEEDS is stored in this test, and the first notification is a Daily World
        // article.
        assertEquals("https://dailyworld.example.com/world/2026/12/10/leaders-agree-on-a.html", link(awaitNotification(1)));

        // a new process: the sent article is not sent again; the next one carries its AMP page as mlink
        Field sent = SentNotifications.class.getDeclaredField("instance");
        // Clears the static instance by reflection, as a new process would start without it. The
        // same article is not sent again, which shows that the sent record is kept outside that
        // instance.
        sent.setAccessible(true);
        sent.set(null, null);
        assertEquals(WorkInfo.State.SUCCEEDED, runJob(2000L));
        awaitNotification(2);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 2000, the TS given to runJob, which the job uses as
        // the notification id.
        Intent tap = shadowOf(shadowOf(nm).getNotification(2000).contentIntent).getSavedIntent();
        assertEquals("https://dailyworld.example.com/tech/2026/12/10/a-phone-that-lasts.html", tap.getStringExtra("link"));
        // mlink carries the article's AMP page, while link carries the article itself.
        assertEquals("https://dailyworld.example.com/amp/tech/2026/12/10/a-phone-that-lasts.html", tap.getStringExtra("mlink"));
    }

    /** A setting the app does not offer falls back to once a day. */
    @Test
    public void unofferedIntervalFallsBackToOnceADay() throws Exception {
        initWorkManager(false);
        // Setting 5 is not one of the offered intervals; the work is left unrun so its spec shows
        // the 24-hour fallback.
        Notifications.scheduleNotificationWork(ctx, 5);
        assertEquals(TimeUnit.HOURS.toMillis(24), spec(byTag("NotificationJob").get(0).getId()).intervalDuration);
    }
}
