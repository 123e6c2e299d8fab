/*
 * Drives the AddEditServer form under Robolectric against a local HTTP server on a free port that
 * answers 200 to every path. AsyncTasks run inline and idling the main looper delivers what they
 * post, so a check has finished before the assertions read the screen. Servers go to and from
 * storage through DateFormatUtil.saveServers and loadServers, and DateFormatUtil.servers is
 * cleared to null after each test. The tests cover adding a server past validation errors, editing
 * one in place and looking up names and addresses.
 */
package com.bravotro.android.checkmyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.checker.AppSettings;
import app.res.DateFormatUtil;

@RunWith(RobolectricTestRunner.class)
public class AddEditServerTest {
    private HttpServer http;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back into port below.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request gets status 200 with no body, as the length -1 says, and the exchange is
        // closed.
        http.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        http.start();
        port = http.getAddress().getPort();
        // AppSettings' internet check host and port point at this same local server.
        AppSettings.internetCheckHost = "127.0.0.1";
        AppSettings.internetCheckPort = port;
        // AsyncTasks now run on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() { http.stop(0); DateFormatUtil.servers = null; }

    private ServerStruct stored(String name) {
        ServerStruct s = new ServerStruct();
        s.serverName = name; s.protocol = "http"; s.ip = "127.0.0.1"; s.hostName = "localhost";
        s.port = port; s.CHECK_BY = 684; s.CHECK_METHOD = 584; s.checkHttpCustomURI = "/ok";
        s.id = name.hashCode();   // ids are creation times: made in one millisecond, they clash
        return s;
    }

    /**
     * Runs everything queued on the main looper so posted results arrive before the assertions.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Job 3: add a server through the form. */
    @Test
    public void addServer() {
        // One server is stored, then the in-memory list is cleared so the form starts from what
        // was saved.
        DateFormatUtil.servers = new ArrayList<>(Arrays.asList(stored("Old")));
        DateFormatUtil.saveServers(RuntimeEnvironment.getApplication());
        DateFormatUtil.servers = null;
        AddEditServer a = Robolectric.buildActivity(AddEditServer.class).setup().get();

        // An empty form fails first on the server name.
        a.checkSettingsButton.performClick();
        assertNotNull(a.serverNameInput.getError());
        a.serverNameInput.setText("Local");
        a.protocolInput.setText("http");
        a.urlOrIpInput.setText("127.0.0.1");
        // Each bad port, a non-number, one over 65535 and one beyond int range, must set an error;
        // the error is cleared before each try so a stale one cannot pass.
        for (String bad : new String[] {"8o", "70000", "99999999999"}) {
            a.portInput.setText(bad);
            a.portInput.setError(null);
            a.checkSettingsButton.performClick();
            assertNotNull(bad, a.portInput.getError());
        }
        a.portInput.setText(String.valueOf(port));
        a.checkSettingsButton.performClick();
        // With a valid port, the next missing choice is flagged on ipRadio.
        assertNotNull(a.ipRadio.getError());
        // another protocol offers only the simple check; back on http all methods return
        a.protocolInput.setText("ftp");
        // With ftp, choosing by IP hides the response check option.
        a.ipRadio.performClick();
        assertEquals(View.GONE, a.responseCheckRadio.getVisibility());
        a.protocolInput.setText("http");
        a.portInput.setText(String.valueOf(port));
        a.ipRadio.performClick();
        assertEquals(View.VISIBLE, a.responseCheckRadio.getVisibility());
        assertEquals(View.VISIBLE, a.customCheckRadio.getVisibility());
        // No check method is chosen yet, so Check Settings flags simpleCheckRadio.
        a.ipRadio.performClick();
        a.checkSettingsButton.performClick();
        assertNotNull(a.simpleCheckRadio.getError());
        a.customCheckRadio.performClick();
        // A custom check with no URI flags the URI field.
        a.checkSettingsButton.performClick();
        assertNotNull(a.customCheckUriInput.getError());
        a.getCheckRadio.performClick();
        a.httpCheckUriInput.setText("/ok");
        // A GET of /ok against the local server must print Success: 200 OK in the console and
        // enable Save.
        a.checkSettingsButton.performClick();
        idle();
        assertTrue(a.consoleView.getText().toString(), a.consoleView.getText().toString().contains("Success: 200 OK"));
        assertTrue(a.saveButton.isEnabled());

        // Saving finishes the activity; reloading from storage must give 2 servers with the new
        // one first.
        a.saveButton.performClick();
        assertTrue(a.isFinishing());
        DateFormatUtil.servers = null;
        DateFormatUtil.loadServers(a);
        assertEquals(2, DateFormatUtil.servers.size());
        ServerStruct s = DateFormatUtil.servers.get(0);
        assertEquals("Local", s.serverName);
        assertEquals(585, s.CHECK_METHOD);
        assertEquals(684, s.CHECK_BY);
        assertEquals("127.0.0.1", s.ip);
        assertEquals(port, s.port);
    }

    /** Job 4: edit in place, keeping logs and the active flag; a long press deletes the name. */
    @Test
    public void editServer() {
        // The middle server is inactive and has one log, both of which the edit must keep.
        ServerStruct old = stored("Old");
        old.isActive = false;
        old.logList.add(new LogStruct(old.id));
        DateFormatUtil.servers = new ArrayList<>(Arrays.asList(stored("First"), old, stored("Last")));
        // key 1 opens the form on the second entry of the list.
        AddEditServer a = Robolectric.buildActivity(AddEditServer.class,
                new Intent(RuntimeEnvironment.getApplication(), AddEditServer.class).putExtra("key", 1)).setup().get();
        // The form is filled from the stored entry: urlOrIpInput shows its host name, and ipRadio
        // and headCheckRadio are selected.
        assertEquals("Old", a.serverNameInput.getText().toString());
        assertEquals("localhost", a.urlOrIpInput.getText().toString());
        assertTrue(a.ipRadio.isChecked());
        assertTrue(a.headCheckRadio.isChecked());
        // another screen's check enables Update, but only a passed Check Settings saves
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("work_result")
                .putExtra("work_message", "BROADCATS_MESSAGE_ENABLE_BUTTONS"));
        a.saveButton.performClick();
        // The stored name is still Old, so that click changed nothing.
        assertEquals("Old", DateFormatUtil.servers.get(1).serverName);

        // A long press on urlRadio asks to delete the host name; confirming clears hostName on the
        // stored object itself and the field falls back to the IP.
        a.urlRadio.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", old.hostName);
        assertEquals("127.0.0.1", a.urlOrIpInput.getText().toString());

        a.ipRadio.performClick();
        a.headCheckRadio.performClick();
        a.serverNameInput.setText("Renamed");
        a.checkSettingsButton.performClick();
        idle();
        // Two clicks on Save still leave 3 servers, so the edit replaces entry 1 instead of
        // appending.
        a.saveButton.performClick();
        a.saveButton.performClick();
        assertEquals(3, DateFormatUtil.servers.size());
        assertEquals("First", DateFormatUtil.servers.get(0).serverName);
        ServerStruct s = DateFormatUtil.servers.get(1);
        assertEquals("Renamed", s.serverName);
        assertEquals("", s.hostName);
        assertFalse(s.isActive);
        // The log count rises from 1 to 2, and the first entry must hold status 134.
        assertEquals(2, s.logList.size());
        assertEquals(134, s.logList.get(0).CONNECTION_STATUS);
    }

    /** Job 5: an IP is looked up to its name; a name resolving to loopback only finds no IP. */
    @Test
    public void resolveAndLookup() {
        DateFormatUtil.servers = new ArrayList<>();
        AddEditServer a = Robolectric.buildActivity(AddEditServer.class).setup().get();
        // Focus moves to each field before it is typed into, as it would for a user.
        a.urlOrIpInput.requestFocus();
        a.urlOrIpInput.setText("127.0.0.1");
        // An address in the field labels the button for a lookup.
        assertEquals(a.getString(R.string.lookup_ip), a.resolveButton.getText().toString());
        // a bad port disables the lookup, whose result label reads the port
        a.portInput.requestFocus();
        a.portInput.setText("99999999999");
        // 99999999999 is not a valid port, so the button is disabled.
        assertFalse(a.resolveButton.isEnabled());
        a.portInput.setText("80");
        a.resolveButton.performClick();
        idle();
        assertEquals("localhost", a.hostName);
        assertEquals("Name: http://localhost:80", a.urlRadio.getText().toString());
        assertEquals(View.VISIBLE, a.urlRadio.getVisibility());
        // Choosing that radio keeps localhost as the host name.
        a.urlRadio.performClick();
        assertEquals("localhost", a.hostName);

        a.urlOrIpInput.requestFocus();
        a.urlOrIpInput.setText("localhost");
        // A name in the field labels the button for resolving instead.
        assertEquals(a.getString(R.string.resolve), a.resolveButton.getText().toString());
        a.resolveButton.performClick();
        idle();
        // ipAddress is left empty.
        assertEquals("", a.ipAddress);
        assertEquals("IP not found", ShadowToast.getTextOfLatestToast());
    }
}
