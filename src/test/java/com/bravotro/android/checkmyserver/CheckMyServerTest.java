/*
 * Drives the main CheckMyServer screen under Robolectric with an h2000dp qualifier. Setup accepts
 * appeula, grants notifications, stores two servers that point at a local listening socket, then
 * reaches the main screen the way the launcher does, through IntroActivity. Tests read saved state
 * through stored(), which keeps the on-screen list in place, and read the screen through
 * screenText(). They cover the list, the option and context menus, WorkManager scheduling, worker
 * broadcasts and notification intents.
 */
package com.bravotro.android.checkmyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

import app.checker.AppSettings;
import app.checker.WorkStartedRunnable;
import app.res.DateFormatUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckMyServerTest {
    Application app;
    /**
     * Socket accepting on a free port; the internet check and both servers use its port.
     */
    ServerSocket listener;
    ActivityController<CheckMyServer> controller;
    CheckMyServer main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("appeula", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // a worker WorkManager starts now skips its run as "too fast"
        app.getSharedPreferences("noInternetOrNetworkConnection", 0).edit().putLong("lastWorkTime", Long.MAX_VALUE / 2).commit();
        // checks run at once on this thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The listener must open before server() runs, since server() reads its port.
        listener = new ServerSocket(0);
        AppSettings.internetCheckPort = listener.getLocalPort();
        ArrayList<ServerStruct> stored = new ArrayList<>();
        // Web gets status 136 and error cause refused, Mail status 134 and an empty cause, each as
        // its single log.
        stored.add(server("Web", "http", 136));
        stored.add(server("Mail", "smtp", 134));
        // Saved and then cleared, so the screen starts from storage.
        DateFormatUtil.servers = stored;
        DateFormatUtil.saveServers(app);
        DateFormatUtil.servers = null;
        // from the launcher: the intro has nothing to show and opens the main screen
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // The intro must hand over to CheckMyServer, and that same intent builds the main screen.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(CheckMyServer.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(CheckMyServer.class, next).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        listener.close();
    }

    ServerStruct server(String name, String protocol, int status) {
        ServerStruct s = new ServerStruct();
        s.id = name.hashCode();
        s.serverName = name;
        s.protocol = protocol;
        s.CHECK_METHOD = 583;
        s.CHECK_BY = 684;
        s.ip = "127.0.0.1";
        s.port = listener.getLocalPort();
        s.checkHttpCustomURI = "/status";
        LogStruct log = new LogStruct(s.id);
        log.CONNECTION_STATUS = status;
        log.checkStatus = "checked";
        log.errorCause = status == 134 ? "" : "refused";
        s.logList.add(log);
        return s;
    }

    /**
     * Loads storage into a fresh list, then puts the shown list back, so assertions see saved data
     * without replacing what the screen holds.
     */
    static ArrayList<ServerStruct> stored(Application app) {
        ArrayList<ServerStruct> shown = DateFormatUtil.servers;
        DateFormatUtil.servers = null;
        DateFormatUtil.loadServers(app);
        ArrayList<ServerStruct> read = DateFormatUtil.servers;
        DateFormatUtil.servers = shown;
        return read;
    }

    String screenText() {
        // Idles first so pending UI updates show in the collected text.
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder();
        collect(main.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Unlike the walk in AppStartTest, hidden and empty TextViews are included too.
     */
    static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void listsStoredServersWithLogsAndSavesActiveBox() {
        // Two groups for two stored servers; expanding the first puts its log row, with Log Time,
        // on screen.
        assertEquals(2, main.adapter.getGroupCount());
        main.listView.expandGroup(0);
        String text = screenText();
        assertTrue(text, text.contains("Web") && text.contains("Mail") && text.contains("Log Time"));
        assertTrue(text, text.contains(app.getString(R.string.status_scheduled, AppSettings.scheduleMinutes)));

        // Clicking row 0's active box must save isActive false to storage at once.
        main.listView.getChildAt(0).findViewById(R.id.checkBoxServerActive).performClick();
        assertFalse(stored(app).get(0).isActive);

        // a long press opens the context menu of that server (no web page for smtp)
        main.listView.getChildAt(2).performLongClick();
        assertEquals(1, main.selectedServerPosition);
        ShadowLooper.idleMainLooper();
        StringBuilder menu = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), menu);
        assertTrue(menu.toString(), menu.toString().contains("Mail") && menu.toString().contains("Edit") && !menu.toString().contains("Open page"));
    }

    @Test
    public void optionsMenuAddsChecksAllAndOpensSettings() {
        // Add must open AddEditServer with key -1, unlike the list index passed for edits.
        shadowOf(main).clickMenuItem(R.id.menu_add_server);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddEditServer.class.getName(), add.getComponent().getClassName());
        assertEquals(-1, add.getIntExtra("key", 0));

        shadowOf(main).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Check all runs inline: Web's newest log then holds 134 in memory and Mail's stored log
        // count grows to 2.
        shadowOf(main).clickMenuItem(R.id.menu_check_all);
        assertEquals(134, DateFormatUtil.servers.get(0).logList.get(0).CONNECTION_STATUS);
        assertEquals(2, stored(app).get(1).logList.size());
    }

    @Test
    public void contextMenuEditsChecksIgnoresOpensAndDeletes() {
        // Context actions act on selectedServerPosition, set here directly instead of by a long
        // press.
        main.selectedServerPosition = 1;
        main.onContextItemSelected(new RoboMenuItem(R.id.menu_edit_server));
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("key", -1));

        // Checking position 1 adds a log to Mail only, while Web keeps one.
        main.onContextItemSelected(new RoboMenuItem(R.id.menu_check_server));
        assertEquals(2, stored(app).get(1).logList.size());
        assertEquals(1, stored(app).get(0).logList.size());

        main.selectedServerPosition = 0;
        main.onContextItemSelected(new RoboMenuItem(R.id.menu_ignore_issues));
        assertTrue(stored(app).get(0).logList.get(0).isIgnore);

        main.onContextItemSelected(new RoboMenuItem(R.id.menu_open_page));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), page.getComponent().getClassName());
        // The page URL joins protocol, IP, the listener's port and checkHttpCustomURI.
        assertEquals("http://127.0.0.1:" + listener.getLocalPort() + "/status", page.getStringExtra("myUrl"));

        // Deleting position 0 leaves only Mail in storage.
        main.onContextItemSelected(new RoboMenuItem(R.id.menu_delete_server));
        assertEquals("Mail", stored(app).get(0).serverName);
        assertEquals(1, stored(app).size());
    }

    @Test
    public void schedulesWorkerAndReplacesItWhenMinutesChange() throws Exception {
        // The first schedule must use 15 minutes.
        String first = scheduledId(15);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.PREFERENCE_KEY_SCHEDULE_MINUTES), "30").commit();
        // Pausing and resuming picks up the new preference and must replace the work with a new id
        // at 30 minutes.
        controller.pause().resume();
        String second = scheduledId(30);
        assertNotEquals(first, second);
        assertEquals(app.getString(R.string.status_scheduled, 30), main.statusText.getText().toString());

        // After the job status is cleared, even unchanged minutes must give a new work on resume.
        CheckServerWorker.clearJobStatus(app);
        controller.pause().resume();
        assertNotEquals(second, scheduledId(30));
    }

    String scheduledId(int minutes) throws Exception {
        // Returns the first unfinished work's id once its interval equals minutes times 60000 ms,
        // for example 15 gives 900000.
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosForUniqueWork("checkServerJob").get()) {
            if (!info.getState().isFinished()) {
                String id = info.getId().toString();
                // Room refuses the main thread
                long interval = Executors.newSingleThreadExecutor().submit(() ->
                        WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(id).intervalDuration).get();
                assertEquals(minutes * 60000L, interval);
                return id;
            }
        }
        // Reached when no work under checkServerJob is still unfinished.
        throw new AssertionError("nothing scheduled");
    }

    @Test
    public void workerBroadcastsRefreshListAndStatus() {
        // The rename is made in memory only; the list must show it once the worker's start runs.
        DateFormatUtil.servers.get(1).serverName = "Renamed";
        CheckServerWorker worker = new CheckServerWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null));
        // Runs a WorkStartedRunnable for the worker directly on this thread instead of through
        // WorkManager.
        new WorkStartedRunnable(worker).run();
        String text = screenText();
        assertTrue(text, text.contains("Renamed") && text.contains(app.getString(R.string.status_running)));

        // With localNetworkAvailable false, a no-internet message must show the no-network status;
        // the flag is static, so it is set back afterwards.
        CheckMyServer.localNetworkAvailable = false;
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("work_result").putExtra("work_message", "work_message_no_internet"));
        assertTrue(screenText().contains(app.getString(R.string.status_no_network)));
        CheckMyServer.localNetworkAvailable = true;
    }

    @Test
    public void notificationAcknowledgesNewestLogAndExpandsServer() {
        // An id of -1 matches no server, so group 1 stays collapsed.
        controller.newIntent(new Intent(app, CheckMyServer.class).putExtra("CheckServerMotification.app", "-1"));
        assertFalse(main.listView.isGroupExpanded(1));
        long id = DateFormatUtil.servers.get(1).id;
        // Mail's real id expands group 1 and acknowledges its newest log, while Web's log stays
        // unacknowledged.
        controller.newIntent(new Intent(app, CheckMyServer.class).putExtra("CheckServerMotification.app", "" + id));
        assertTrue(main.listView.isGroupExpanded(1));
        assertTrue(stored(app).get(1).logList.get(0).isAcknowledged);
        assertFalse(stored(app).get(0).logList.get(0).isAcknowledged);
    }
}
