package it.lannorio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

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
import it.lannorio.jobs.NotificationCancelWorker;
import it.lannorio.jobs.NotificationJob;
import it.lannorio.jobs.NotificationReceivedWorker;
import it.lannorio.newsengine.LannorioRssReaderActivity;
import it.lannorio.services.NotificationCancelService;
import it.lannorio.stub.NotificationEndpoints;
import it.lannorio.stub.StubServer;

import java.util.Calendar;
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

import unnamed.AdConfigManager;
import unnamed.ReadStateManager;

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
                .putString("EnabledFEEDS", "Tecno Esempio")
                .commit();
        AdConfigManager.getInstance().loadPreferences(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        initWorkManager(true);
    }

    /** What WorkManagerTestInitHelper does (no work-testing for 2.7 here); runWork=false leaves the workers unrun. */
    private void initWorkManager(boolean runWork) {
        Executor sync = Runnable::run;
        SerialExecutor serial = new SerialExecutor(sync);
        TaskExecutor instant = new TaskExecutor() {
            @Override public void postToMainThread(Runnable r) { r.run(); }
            @Override public Executor getMainThreadExecutor() { return sync; }
            @Override public void executeOnBackgroundThread(Runnable r) { r.run(); }
            @Override public SerialExecutor getBackgroundExecutor() { return serial; }
        };
        Executor workers = runWork ? sync : r -> { };
        Configuration cfg = new Configuration.Builder().setExecutor(workers).setTaskExecutor(sync).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ctx, cfg, instant, true));
    }

    private WorkSpec spec(UUID id) {
        return WorkManagerImpl.getInstance(ctx).getWorkDatabase().workSpecDao().getWorkSpec(id.toString());
    }

    private List<WorkInfo> byTag(String tag) throws Exception {
        return WorkManager.getInstance(ctx).getWorkInfosByTag(tag).get();
    }

    private static void push(Intent intent) {
        Robolectric.buildService(FCMService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushMessagesEnqueueReceiptAndNotificationWork() throws Exception {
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
        WorkManager.getInstance(ctx).enqueue(job).getResult().get();
        return WorkManager.getInstance(ctx).getWorkInfoById(job.getId()).get().getState();
    }

    private static String link(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("link");
    }

    @Test
    public void jobNotifiesTheBestArticleNeitherReadNorSent() throws Exception {
        Realm.init(ctx);
        ReadStateManager.get().markRead("https://tecno.example.it/2026/12/10/fibra-ottica-in-tutti.html", true);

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
        assertNotNull(first.extras.get(Notification.EXTRA_PICTURE));

        // tapping it opens the article in the reader
        LannorioRssReaderActivity reader = Robolectric.buildActivity(LannorioRssReaderActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reader.viewMode);
        assertEquals(tap.getStringExtra("link"), reader.currentArticle.url);
        assertEquals("Tecno Esempio", reader.currentArticle.feedName);

        // dismissing it reports the article through NotificationCancelWorker
        Intent dismissed = shadowOf(first.deleteIntent).getSavedIntent();
        Robolectric.buildService(NotificationCancelService.class, dismissed).create().startCommand(0, 1);
        WorkInfo cancel = byTag(NotificationCancelWorker.class.getName()).get(0);
        assertEquals(WorkInfo.State.SUCCEEDED, cancel.getState());
        assertEquals(tap.getStringExtra("link"), spec(cancel.getId()).input.getString("item_id"));

        // the first is sent, the second read: the third comes next; then none is left
        assertEquals(WorkInfo.State.SUCCEEDED, runJob(2000L));
        assertEquals("https://tecno.example.it/2026/12/10/come-scegliere-un.html", link(awaitNotification(2)));
        assertEquals(WorkInfo.State.FAILED, runJob(3000L));
    }

    private static Map<String, String> awaitRegistration(String token, String setting) throws InterruptedException {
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
        push(new Intent(FCMService.ACTION_NEW_TOKEN).putExtra("token", "tok-1"));
        Map<String, String> form = awaitRegistration("tok-1", "0");
        assertEquals(ctx.getPackageName(), form.get("app"));
        assertEquals("FCM", form.get("service"));
        for (int i = 0; i < 100 && PreferenceManager.getDefaultSharedPreferences(ctx).getString("PUSH_token", null) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("tok-1", PreferenceManager.getDefaultSharedPreferences(ctx).getString("PUSH_token", null));

        Notifications.registerToken(ctx, "tok-1", 8);
        awaitRegistration("tok-1", "8");
    }

    @Test
    public void permissionAnswerRegistersTheSameTokenAgain() throws Exception {
        Calendar now = Calendar.getInstance();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("PushToken", "tok-p")
                .putString("PUSH_token", "tok-p").putInt("PUSH_not", 0)
                .putInt("PUSH_time_of_day", now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)).commit();
        Notifications.onPermissionResult(ctx, true);
        assertEquals("1", awaitRegistration("tok-p", "0").get("enabled"));
    }

    @Test
    public void intervalSettingSchedulesOnePeriodicWork() throws Exception {
        initWorkManager(false);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("NotificationSetting", "8").commit();
        Notifications.scheduleNotificationWork(ctx, Notifications.getNotificationSetting(ctx));
        WorkSpec spec = spec(byTag("NotificationJob").get(0).getId());
        assertEquals(TimeUnit.HOURS.toMillis(8), spec.intervalDuration);
        assertEquals(TimeUnit.HOURS.toMillis(1), spec.flexDuration);
        assertEquals(NotificationJob.class.getName(), spec.workerClassName);

        // a setting the app does not offer falls back to once a day
        WorkManager.getInstance(ctx).pruneWork().getResult().get();
        WorkManager.getInstance(ctx).cancelAllWorkByTag("NotificationJob").getResult().get();
        Notifications.scheduleNotificationWork(ctx, 5);
        WorkInfo scheduled = null;
        for (WorkInfo info : byTag("NotificationJob")) {
            if (info.getState() != WorkInfo.State.CANCELLED) {
                assertEquals(null, scheduled);
                scheduled = info;
            }
        }
        assertEquals(TimeUnit.HOURS.toMillis(24), spec(scheduled.getId()).intervalDuration);
    }
}
