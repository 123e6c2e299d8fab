/*
 * Exercises the measurement tasks against an in-memory service whose clock, flags and worker queue
 * the test controls. Worker tasks are only queued, and run when runWorker drains them, so a test
 * can move the clock or check that nothing was queued first. Config fetches run on their own
 * thread and hand their value back through a shared reference the test waits on.
 */
package measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzfo;
import com.google.android.gms.measurement.internal.zzdy;
import com.google.android.gms.measurement.internal.zzfv;
import com.google.android.gms.measurement.internal.zzia;
import com.google.android.gms.measurement.internal.zzio;
import com.google.android.gms.measurement.internal.zzks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTasksTest {
    final FakeClock clock = new FakeClock();
    final Map<String, String> flags = new HashMap<>();
    final List<Runnable> worker = new ArrayList<>();
    /**
     * The flag source answers only for app id "app", from flags; any other app gets null and so
     * each flag's default.
     */
    final zzfv service = new zzfv(clock, worker::add, "app", (appId, name) -> "app".equals(appId) ? flags.get(name) : null);

    /**
     * Drains in first-in order and rechecks emptiness each pass, so tasks queued by a running task
     * also run before it returns.
     */
    void runWorker() {
        while (!worker.isEmpty()) {
            worker.remove(0).run();
        }
    }

    /**
     * The monitor is taken before the thread starts, so the task cannot notify until wait has
     * released it and the wake-up is not lost; after 5 s without one the reference may still hold
     * null.
     */
    static Object fetch(zzia scion, int kind) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        synchronized (result) {
            new Thread(new ConfigFetchTask(scion, result, kind)).start();
            result.wait(5000);
        }
        return result.get();
    }

    @Test
    public void configFetchTasksSetTheirValuesAndWakeTheWaiter() throws Exception {
        flags.put(zzdy.K.a, "true");
        flags.put(zzdy.L.a, "text");
        flags.put(zzdy.M.a, "7");
        flags.put(zzdy.N.a, "8");
        flags.put(zzdy.O.a, "1.5");
        // Kinds 0 to 4 read flags K to O; the expected values are boxed as Boolean, String, Long,
        // Integer and Double to match each parser, since assertEquals treats 7L and 7 as unequal.
        Object[] expected = {true, "text", 7L, 8, 1.5};
        zzia scion = new zzia(service);
        for (int kind = 0; kind < expected.length; kind++) {
            assertEquals(expected[kind], fetch(scion, kind));
        }
        // Without an app id the flag's default is read.
        assertEquals("", fetch(new zzia(new zzfv(clock, worker::add, null, (a, n) -> "x")), 1));
    }

    @Test
    public void eventBatchRefusesAnotherHourAndAFullBatch() {
        zzks upload = new zzks(service);
        EventBatch batch = new EventBatch(upload);
        assertTrue(batch.addEvent(1, new zzfo("a", 7200000L)));
        // This event is exactly 3,600,000 ms after the first (7,200,000 ms), while the accepted
        // one at 10,799,999 ms falls 1 ms short of that.
        assertFalse(batch.addEvent(2, new zzfo("b", 10800000L)));
        assertTrue(batch.addEvent(3, new zzfo("c", 10799999L)));
        // 70,000 NUL chars encode as 70,000 UTF-8 bytes, so zzfo.g gives 1 + 3 + 70,000 + 1 + 4 =
        // 70,009 bytes, above the default batch limit of 65,536.
        assertFalse(batch.addEvent(4, new zzfo(new String(new char[70000]), 7200000L)));
        assertEquals(Arrays.asList(1L, 3L), batch.timestamps);

        EventBatch full = new EventBatch(upload);
        for (int i = 1; i < 100; i++) {
            assertTrue(full.addEvent(i, new zzfo("e", 0)));
        }
        // The hundredth event is still kept, as the size check shows, but addEvent returns false
        // once the default limit of 100 events is reached.
        assertFalse(full.addEvent(100, new zzfo("e", 0)));
        assertEquals(100, full.events.size());
    }

    @Test
    public void eventListenerPassesFetchResultsAndLogsOnlyWithAnAppId() {
        zzks upload = new zzks(service);
        EventListener listener = new EventListener(upload, 0);
        byte[] body = {1};
        listener.onFetchComplete("url", 204, null, body, null);
        assertEquals(Arrays.asList("url", 204, null, body, null), Arrays.asList(upload.responses.get(0)));
        Bundle params = new Bundle();
        listener.logEvent("", "ev", params);
        listener.logEvent(null, "ev", params);
        // An empty or null app id queues no task on the worker.
        assertTrue(worker.isEmpty());
        listener.logEvent("app2", "ev", params);
        // Set after logEvent but before the task runs, so the logged time of 900 shows the task
        // reads the clock when it runs.
        clock.now = 900;
        runWorker();
        zzfv.Event event = service.v().events.get(0);
        assertEquals("app2 _err 900", event.origin + " " + event.name + " " + event.time);
        assertSame(params, event.params);
    }

    @Test
    public void serviceTasksPassTheirValuesOn() {
        zzia scion = new zzia(service);
        new SessionTimeoutTask(scion, 1800000L, 0).run();
        assertEquals(1800000L, service.t().j.a());
        Bundle params = new Bundle();
        EventDispatchTask dispatch = new EventDispatchTask(scion, "ev", "origin", 42L, params, true, false, false, null);
        // Added after the task is built; finding "x" in the logged params shows the task keeps
        // this Bundle and reads it when run.
        params.putString("late", "x");
        dispatch.run();
        zzfv.Event event = service.v().events.get(0);
        assertEquals("origin ev 42 x", event.origin + " " + event.name + " " + event.time + " " + event.params.getString("late"));
        // Kind 1 empties the event log filled by the dispatch above and has the client make a new
        // app instance id.
        new SessionTimeoutTask(scion, 5L, 1).run();
        assertTrue(service.v().events.isEmpty());
        assertNotNull(service.y().appInstanceId);

        new TimestampTask(service.n(), 1000L).run();
        zzio screen = new zzio(service);
        screen.e = "main";
        new TimestampTask(screen, 4000L).run();
        // The second task ends the exposure started at 1000, adding 4000 − 1000 = 3000 to the
        // total, and clears the screen's e.
        assertEquals(3000L, service.n().total);
        assertNull(screen.e);
    }

    @Test
    public void componentsInitialiseOnceAndCheckTheWorker() {
        zzks upload = new zzks(service);
        InitializableComponent component = new InitializableComponent(upload) {
            @Override
            public boolean onInitialize() {
                return true;
            }
        };
        try {
            component.checkInitialized();
            fail();
        } catch (IllegalStateException expected) {
        }
        component.initialize();
        component.checkInitialized();
        try {
            component.initialize();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(1, upload.q);
        assertEquals(1, upload.r);
        BaseComponent base = new BaseComponent(service);
        try {
            base.i();
            fail();
        } catch (IllegalStateException expected) {
        }
        // Scheduler.s marks its thread as the worker while the task runs, so i passes here; the
        // task runs only when runWorker drains the queue.
        service.d().s(base::i);
        runWorker();
    }

    @Test
    public void sessionRecordCopiesReplaceOnlyTheirFields() {
        SessionRecord record = new SessionRecord("app", "ev", 1, 2, 3, 4, 5, 6L, 7L, 8L, true);
        SessionRecord times = record.withTimes(50, 60);
        assertEquals("50 60 1 2", times.interval + " " + times.count + " " + times.minTime + " " + times.maxTime);
        SessionRecord limit = record.withCountLimit(40);
        assertEquals("40 3", limit.countLimit + " " + limit.timeoutMillis);
        // withOptions stores false as null and true as Boolean.TRUE.
        assertNull(record.withOptions(1L, 2L, false).optedIn);
        assertEquals(Boolean.TRUE, record.withOptions(1L, 2L, true).optedIn);
        try {
            new SessionRecord("", "ev", 1, 2, 3, 4, 5, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new SessionRecord("app", "ev", -1, 2, 3, 4, 5, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
