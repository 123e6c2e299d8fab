/*
 * Feeds hand-built server logs to the notifier and checks which single notification, if any, it
 * posts: new, recurring, acknowledged and recovered alerts, collapsed summaries, the heartbeat,
 * and the sound and speech rules. Each test adds servers to the static DateFormatUtil.servers
 * list, which the notifier reads, and changes AppSettings static fields between runs. push cancels
 * everything first, so each run's output can be read on its own.
 */
package com.bravotro.android.checkmyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;

import app.checker.AppSettings;
import app.res.DateFormatUtil;

@RunWith(RobolectricTestRunner.class)
public class ServerNotifierTest {
    private Application context;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
        // The settings are read before each test; the tests then set individual AppSettings fields
        // directly.
        AppSettings.load(context);
        DateFormatUtil.servers = new ArrayList<>();
    }

    @After
    public void tearDown() {
        DateFormatUtil.servers = null;
    }

    private static LogStruct log(int status, String toSpeak) {
        // toSpeak and errorCause get the same text. The spoken line in the sound test is built
        // from it.
        LogStruct log = new LogStruct(0);
        log.CONNECTION_STATUS = status;
        log.toSpeak = toSpeak;
        log.errorCause = toSpeak;
        return log;
    }

    private ServerStruct server(long id, String name, LogStruct... newestFirst) {
        ServerStruct server = new ServerStruct();
        server.id = id;
        server.serverName = name;
        // The logs are given newest first, so index 0 is the latest check. Tests add a newer check
        // with add(0, ...).
        server.logList.addAll(Arrays.asList(newestFirst));
        DateFormatUtil.servers.add(server);
        return server;
    }

    /** runs the notifier on the servers and returns the one notification it posted, or null */
    private Notification push() {
        manager.cancelAll();
        new ServerNotifier(context).buildNotifications(true);
        // In collapse mode one run yields at most one notification, so more than one fails the
        // test here.
        assertTrue(notifications.size() <= 1);
        return notifications.size() == 0 ? null : notifications.getAllNotifications().get(0);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void newRecurringAcknowledgedAndRecoveredAlertsOfAServer() {
        ServerStruct server = server(7, "web", log(136, "Connection Error!"));
        Notification first = push();
        assertEquals("Server web new error.", title(first));
        // The per-server id is 7 * 3 + 136 = 157.
        assertNotNull(notifications.getNotification(7 * 3 + 136));
        assertEquals("server-error-channel-notif_sound1", first.getChannelId());
        Intent tap = shadowOf(first.contentIntent).getSavedIntents()[0];
        assertEquals(CheckMyServer.class.getName(), tap.getComponent().getClassName());
        // Tapping opens the main screen with the server id passed as the string "7".
        assertEquals("7", tap.getStringExtra("CheckServerMotification.app"));

        // A second error with the same cause at the head of the list makes the alert a recurring
        // one.
        server.logList.add(0, log(136, "Connection Error!"));
        assertEquals("Server web recurring error.", title(push()));
        AppSettings.errorNotifFrequency = context.getString(R.string.PREFERENCE_VALUE_NOTIF_FREQ_ONLY_ONCE);
        assertNull(push());
        AppSettings.errorNotifFrequency = context.getString(R.string.PREFERENCE_VALUE_NOTIF_FREQ_UNTIL_ACKNOWLEDGED);
        // The older of the two errors, at index 1, is marked acknowledged.
        server.logList.get(1).isAcknowledged = true;
        assertNull(push());
        // the acknowledgement passes on to the newest log, so the next recurrence stays silent too
        server.logList.add(0, log(136, "Connection Error!"));
        assertNull(push());
        // another cause is a new problem
        server.logList.add(0, log(135, "Connection Warning! Connection refused."));
        assertEquals("Server web new warning.", title(push()));

        server.logList.add(0, log(134, "Connection: Success!"));
        Notification recovered = push();
        assertEquals("Server web recovered from last warning.", title(recovered));
        // The recovery id is 7 * 3 + 134 = 155. Each server uses the three ids 3 * id + 134 to 3 *
        // id + 136.
        assertNotNull(notifications.getNotification(7 * 3 + 134));
    }

    @Test
    public void severalAlertsCollapseAndTheHeartbeatShowsWhenAllIsQuiet() {
        server(1, "a", log(136, "Connection Error!"));
        server(2, "b", log(136, "Connection Error!"));
        server(3, "c", log(135, "Connection Warning!"), log(136, "Connection Error!"));
        server(4, "d", log(134, "Connection: Success!"), log(135, "Connection Warning!"));
        // Two new errors, one warning after an error and one recovery give one summary under id
        // 103.
        assertEquals("Multiples errors, warnings and recovery.", title(push()));
        assertNotNull(notifications.getNotification(103));
        // with error notifications off, the summary still tells of the rest
        AppSettings.errorNotify = false;
        assertEquals("Multiples warnings and recovery.", title(push()));
        AppSettings.errorNotify = true;

        // one notification per server: servers with consecutive ids keep one each
        AppSettings.multiplePushMode = "warnings_and_errors_multiple_push_separate";
        // Sound is turned off here, so this run does not start the speech service.
        AppSettings.errorAudio = false;
        DateFormatUtil.servers.clear();
        server(7, "web", log(136, "Connection Error!"));
        server(8, "db", log(135, "Connection Warning!"));
        manager.cancelAll();
        new ServerNotifier(context).buildNotifications(true);
        // The ids do not collide. Server 7 uses 155 to 157 and server 8 uses 158 to 160, so the
        // two alerts post 157 and 159.
        assertEquals(2, notifications.size());
        AppSettings.multiplePushMode = context.getString(R.string.PREFERENCE_VALUE_WARNINGS_AND_ERRORS_MULTIPLE_PUSH_COLLAPSE);

        DateFormatUtil.servers.clear();
        server(5, "ok", log(134, "Connection: Success!"), log(134, "Connection: Success!"));
        // Two successes in a row give nothing to report unless the heartbeat is enabled.
        assertNull(push());
        AppSettings.heartbeatEnabled = true;
        assertEquals("HeartBeat", title(push()));
        assertNotNull(notifications.getNotification(102));
    }

    @Test
    public void speechAndSoundFollowTheSettingsAndQuietHours() {
        server(9, "db", log(136, "Connection Error!"));
        ShadowApplication app = shadowOf(context);
        AppSettings.errorAudio = true;
        // getNextStartedService removes the intent it returns, so the later null checks see only
        // services started by later runs.
        assertNotNull(manager.getNotificationChannel(push().getChannelId()).getSound());
        Intent speech = app.getNextStartedService();
        assertEquals(SpeechIntentService.class.getName(), speech.getComponent().getClassName());
        assertEquals("Server db new Connection Error!", speech.getStringExtra("text"));

        // quiet hours all day: no sound, no speech
        AppSettings.quietHoursEnabled = true;
        AppSettings.quietHoursStart = 0;
        // The window runs from minute 0 to 24 * 60 = 1440, the whole day.
        AppSettings.quietHoursEnd = 24 * 60;
        Notification quiet = push();
        assertEquals("server-error-channel-nosound", quiet.getChannelId());
        assertNull(manager.getNotificationChannel(quiet.getChannelId()).getSound());
        assertNull(app.getNextStartedService());

        // errors set to ignore quiet hours keep their sound, but speech stays muted
        AppSettings.errorIgnoreQuietHours = true;
        assertNotNull(manager.getNotificationChannel(push().getChannelId()).getSound());
        assertNull(app.getNextStartedService());
    }
}
