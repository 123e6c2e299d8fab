/*
 * Exercises the background server check end to end on the loopback interface, with local server
 * sockets as reachable hosts and freed ports as unreachable ones. Each test points the internet
 * probe at one of these ports, fills or stores the server list in the static
 * DateFormatUtil.servers, runs the worker synchronously and then reads the posted notifications,
 * the logs and the local broadcasts. Between runs, the stored last-run time has to be cleared, or
 * the worker skips a run that comes within 30 s of the previous one. The static fields that the
 * tests change are reset in tearDown.
 */
package com.bravotro.android.checkmyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.checker.AppSettings;
import app.res.DateFormatUtil;

@RunWith(RobolectricTestRunner.class)
public class CheckServerWorkerTest {
    /**
     * Captured when the instance is created, before any test changes the static port, so that
     * tearDown can put the original value back.
     */
    private final int internetPort = AppSettings.internetCheckPort;
    private Context context;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        // Every probe goes to loopback, so each test decides whether the internet looks reachable
        // by choosing an open or a closed local port.
        AppSettings.internetCheckHost = "127.0.0.1";
        // Clearing the static list makes the worker load servers from storage, not keep a list
        // left over from an earlier test.
        DateFormatUtil.servers = null;
    }

    @After
    public void tearDown() {
        AppSettings.internetCheckPort = internetPort;
        DateFormatUtil.servers = null;
    }

    private ListenableWorker.Result runWorker() {
        // Builds the worker by hand with a random id, empty input data and no tags, and calls
        // doWork directly on the test thread, so the worker runs without WorkManager.
        return new CheckServerWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null))
                .doWork();
    }

    /** lets the next run pass the 30 s check */
    private void forgetLastRun() {
        // A stored time of 0 lies far in the past, so the worker's 30 s skip check never matches.
        context.getSharedPreferences("noInternetOrNetworkConnection", Context.MODE_PRIVATE).edit()
                .putLong("lastWorkTime", 0).commit();
    }

    static int closedPort() throws Exception {
        // Port 0 makes the system choose a free port. The try-with-resources closes the socket
        // before the port is returned, so connections to that port are refused as long as no other
        // socket takes it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return socket.getLocalPort();
        }
    }

    static ServerStruct socketServer(long id, String name, int port, boolean active) {
        ServerStruct server = new ServerStruct();
        server.id = id;
        server.serverName = name;
        // The check method and check-by codes are passed as they stand; every socket server in
        // these tests uses the same pair.
        server.CHECK_METHOD = 583;
        server.CHECK_BY = 684;
        server.ip = "127.0.0.1";
        server.protocol = "tcp";
        server.port = port;
        server.isActive = active;
        return server;
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void checksActiveServersStoresThemAndSkipsARunWithin30s() throws Exception {
        final List<String> messages = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                messages.add(intent.getStringExtra("work_message"));
            }
        }, new IntentFilter("work_result"));
        // A backlog of 50 lets several connects reach this listener during one run, because both
        // the internet probe and the "up" server use this port.
        try (ServerSocket up = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            AppSettings.internetCheckPort = up.getLocalPort();
            // Server 3 uses the open port but is inactive, so its empty log shows that inactive
            // servers are skipped rather than failing to connect.
            DateFormatUtil.servers = new ArrayList<>(Arrays.asList(socketServer(1, "up", up.getLocalPort(), true),
                    socketServer(2, "down", closedPort(), true), socketServer(3, "off", up.getLocalPort(), false)));
            DateFormatUtil.saveServers(context);
            // The list is saved and then cleared, so the worker has to read the stored copy.
            DateFormatUtil.servers = null;

            assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
            // LocalBroadcastManager delivers through the main looper, so the broadcasts reach the
            // receiver only after the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            DateFormatUtil.servers = null;
            // Reloading from storage checks that the worker saved the logs and not just kept them
            // in memory.
            DateFormatUtil.loadServers(context);
            assertEquals(134, DateFormatUtil.servers.get(0).logList.get(0).CONNECTION_STATUS);
            assertEquals(135, DateFormatUtil.servers.get(1).logList.get(0).CONNECTION_STATUS);
            assertEquals(0, DateFormatUtil.servers.get(2).logList.size());
            // only the new warning is reported, under server id * 3 + status
            assertEquals(1, notifications.size());
            // For server 2 with status 135 the id is 2 * 3 + 135 = 141. The first success of the
            // "up" server posts nothing.
            assertEquals("Server down new warning.", title(notifications.getNotification(2 * 3 + 135)));
            assertTrue(messages.containsAll(Arrays.asList("work_message_set_running_text",
                    "work_message_set_scheduled_text", "work_message_we_have_internet")));

            // This run comes at once after the first, so the 30 s check skips it. It still reports
            // Success, and the first server keeps one log.
            assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
            assertEquals(1, DateFormatUtil.servers.get(0).logList.size());
        }
    }

    @Test
    public void warnsOnceWhileTheInternetIsDownAndTellsWhenItIsBack() throws Exception {
        DateFormatUtil.servers = new ArrayList<>(Collections.singletonList(socketServer(1, "any", closedPort(), true)));
        // With the probe port closed, the internet counts as down. The worker posts id 100 and
        // checks no server, as the empty log shows.
        AppSettings.internetCheckPort = closedPort();
        runWorker();
        assertEquals("Internet connection warning", title(notifications.getNotification(100)));
        assertFalse(CheckMyServer.internetAvailable);
        assertEquals(0, DateFormatUtil.servers.get(0).logList.size());

        manager.cancelAll();
        // The internet is still down on this run. Notifications were cancelled and id 100 stays
        // empty, which shows that the warning is not repeated.
        forgetLastRun();
        runWorker();
        assertNull(notifications.getNotification(100));

        try (ServerSocket up = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            AppSettings.internetCheckPort = up.getLocalPort();
            forgetLastRun();
            runWorker();
            // Once the probe port accepts connections, the recovery message appears under its own
            // id, 101.
            assertEquals("Internet access recovered", title(notifications.getNotification(101)));
            assertTrue(CheckMyServer.internetAvailable);
        }
    }
}
