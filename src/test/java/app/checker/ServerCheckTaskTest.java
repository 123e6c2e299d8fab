/*
 * Runs ServerCheckTask against a local HttpServer with fixed routes and against a port with no
 * listener. It checks the status logged for each check method, that nothing is checked when the
 * internet probe fails, and that cleanOldLogs prunes by age and by rate. Statics in AppSettings
 * and DateFormatUtil are set per test, and servers is reset afterwards.
 */
package app.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.bravotro.android.checkmyserver.LogStruct;
import com.bravotro.android.checkmyserver.ServerStruct;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.res.DateFormatUtil;

@RunWith(RobolectricTestRunner.class)
public class ServerCheckTaskTest {
    private HttpServer http;
    private int port, closedPort;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, read back below.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // path -> status and body
        String[][] routes = {{"/ok", "200", ""}, {"/moved", "301", ""}, {"/missing", "404", ""},
                {"/fail", "500", ""}, {"/up", "200", "UP\n"}, {"/down", "200", "DOWN"},
                {"/both", "200", "X"}, {"/odd", "200", "what"}};
        for (final String[] r : routes) {
            http.createContext(r[0], ex -> {
                byte[] body = r[2].getBytes(StandardCharsets.UTF_8);
                // -1 tells HttpServer there is no body; otherwise the exact length is sent before
                // the body is written.
                ex.sendResponseHeaders(Integer.parseInt(r[1]), body.length == 0 ? -1 : body.length);
                if (body.length > 0) ex.getResponseBody().write(body);
                ex.close();
            });
        }
        http.start();
        port = http.getAddress().getPort();
        // The socket closes when the try ends, leaving a port that was just free and now has no
        // listener, so connections to it fail.
        try (ServerSocket s = new ServerSocket(0)) { closedPort = s.getLocalPort(); }
        // The internet probe is aimed at the local server, so it succeeds in every test except the
        // one that moves it to closedPort.
        AppSettings.internetCheckHost = "127.0.0.1";
        AppSettings.internetCheckPort = port;
        // AsyncTask background work now runs on the calling thread, and run idles the main looper
        // so post-execute work is done before any assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() { http.stop(0); DateFormatUtil.servers = null; }

    private ServerStruct server(int method, int port, String uri, String good, String bad) {
        ServerStruct s = new ServerStruct();
        s.protocol = "http"; s.ip = "127.0.0.1"; s.hostName = ""; s.CHECK_BY = 684;
        s.CHECK_METHOD = method; s.port = port; s.checkHttpCustomURI = uri;
        s.checkHttpCustomGoodResponse = good; s.checkHttpCustomBadResponse = bad;
        return s;
    }

    private List<ServerStruct> run(List<ServerStruct> servers) {
        new ServerCheckTask(servers, context, null, null, -1, false).execute();
        shadowOf(Looper.getMainLooper()).idle();
        return servers;
    }

    /** Job 6: every check method graded into a new log. */
    @Test
    public void checkMethodsAreGraded() {
        List<ServerStruct> servers = new ArrayList<>(Arrays.asList(
                server(583, port, "", null, null), server(583, closedPort, "", null, null),
                server(584, port, "/ok", null, null), server(584, port, "/missing", null, null),
                server(585, port, "/moved", null, null), server(585, port, "/fail", null, null),
                server(585, closedPort, "/ok", null, null),
                server(586, port, "/up", "OK,UP", "DOWN"), server(586, port, "/down", "OK,UP", "DOWN"),
                server(586, port, "/both", "X", "X"), server(586, port, "/odd", "UP", "DOWN"),
                server(586, port, "/fail", "UP", "DOWN"), server(586, port, "/ok", ",", "DOWN")));
        // Matched index by index with servers. The same method gives different statuses on the
        // open and the closed port. The "/both" body X, matching both good and bad, is graded like
        // the unmatched "/odd". An empty body against good response "," is graded like the
        // matching "/up".
        int[] expected = {134, 135, 134, 135, 134, 136, 135, 134, 136, 135, 135, 136, 134};
        DateFormatUtil.servers = new ArrayList<>();
        run(servers);
        for (int i = 0; i < expected.length; i++) {
            // Each server gets exactly one new log per run.
            assertEquals("server " + i, 1, servers.get(i).logList.size());
            assertEquals("server " + i, expected[i], servers.get(i).logList.get(0).CONNECTION_STATUS);
        }
        // The body "what" matches neither "UP" nor "DOWN", so the status text quotes it.
        assertTrue(servers.get(10).logList.get(0).checkStatus.contains("Undefined C.R.: what"));
    }

    /** Without internet (502) nothing is checked. */
    @Test
    public void noInternetChecksNothing() {
        // Points the probe at the closed port so that it fails.
        AppSettings.internetCheckPort = closedPort;
        DateFormatUtil.servers = new ArrayList<>();
        List<ServerStruct> servers = run(new ArrayList<>(Arrays.asList(server(583, port, "", null, null))));
        assertEquals(0, servers.get(0).logList.size());
    }

    /** Job 13: logs past the retention days are pruned, at most once an hour. */
    @Test
    public void oldLogsArePruned() {
        long day = 24L * 60 * 60 * 1000, now = TimeUtil.now();
        ServerStruct s = server(583, port, "", null, null);
        // Log ids are timestamps: the log one day old is kept, while the one 31 days old is past
        // the 30-day retention.
        s.logList.add(log(s, now - day));
        s.logList.add(log(s, now - 31 * day));
        DateFormatUtil.servers = new ArrayList<>(Arrays.asList(s));
        AppSettings.logRetentionDays = 30;
        // Cleared so that preferences left by other tests cannot decide whether the first prune
        // runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();

        ServerCheckTask.cleanOldLogs(context);
        assertEquals(1, s.logList.size());
        assertEquals(now - day, s.logList.get(0).id);

        // Pruned again at once, so the once-an-hour limit keeps even this 40-day-old log.
        s.logList.add(log(s, now - 40 * day));
        ServerCheckTask.cleanOldLogs(context);
        assertEquals(2, s.logList.size());
    }

    private static LogStruct log(ServerStruct s, long id) {
        LogStruct l = new LogStruct(s.id);
        l.id = id;
        return l;
    }
}
