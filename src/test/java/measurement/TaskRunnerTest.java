/*
 * Covers three uses of TaskRunner: draining a queue of pending requests, telling a cancellation
 * callback's listener, and logging a cached referrer as a campaign event. Requests record their
 * run and cancel calls in log, so the tests check both order and which requests were touched.
 */
package measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import billing.PendingRequest;

import com.google.android.gms.measurement.internal.zzfv;
import com.google.android.gms.measurement.internal.zzia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tasks.CancellationCallback;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    final List<String> log = new ArrayList<>();

    PendingRequest request(final String name, final boolean runs) {
        return new PendingRequest() {
            public void cancel() {
                log.add("cancel " + name);
            }

            public boolean run() {
                log.add("run " + name);
                return runs;
            }
        };
    }

    @Test
    public void runsItsQueueUntilARequestFailsAndCancelsAll() {
        TaskRunner runner = new TaskRunner();
        List<PendingRequest> queue = (List<PendingRequest>) runner.target;
        PendingRequest b = request("b", false);
        queue.addAll(Arrays.asList(request("a", true), b, request("c", true)));
        // a succeeds and is removed; b fails and stays at the head, so the second run retries only
        // b and c never runs.
        runner.run();
        runner.run();
        assertEquals(Arrays.asList("run a", "run b", "run b"), log);
        assertSame(b, runner.peek());
        // A new request object named b is not the queued b, so nothing is removed; the two entries
        // left are from a's removal.
        runner.remove(request("b", false));
        assertEquals(2, queue.size());
        // Each remaining request is cancelled in queue order, then the queue is empty, so peek and
        // poll give null.
        runner.cancelAll();
        assertEquals(Arrays.asList("run a", "run b", "run b", "cancel b", "cancel c"), log);
        assertNull(runner.peek());
        assertNull(runner.poll());
    }

    @Test
    public void cancellationCallbackTellsItsListenerWhileSet() {
        CancellationCallback callback = new CancellationCallback(() -> log.add("canceled"));
        new TaskRunner(callback).run();
        // With the listener cleared, run neither reports nor fails.
        callback.listener = null;
        new TaskRunner(callback).run();
        assertEquals(Arrays.asList("canceled"), log);
    }

    @Test
    public void cachedReferrerIsLoggedAsACampaignOnce() {
        FakeClock clock = new FakeClock();
        // Runnable::run executes each scheduled task inline, so assertions can follow s directly.
        zzfv service = new zzfv(clock, Runnable::run, "app", (appId, name) -> null);
        zzia scion = new zzia(service);
        clock.now = 10 * 3600000L;
        service.t().t.b("/ref?source=s&medium=m");
        // A click time of 9 h + 7 ms at a clock of 10 h gives a _cc of 8 h (28,800,000 ms).
        service.t().u.b(9 * 3600000L + 7);
        service.d().s(new TaskRunner(scion));
        service.d().s(new TaskRunner(scion));
        assertEquals(1, service.v().events.size());
        zzfv.Event event = service.v().events.get(0);
        assertEquals("/ref _cmp s m " + 8 * 3600000L, event.origin + " " + event.name + " "
                + event.params.getString("source") + " " + event.params.getString("medium") + " " + event.params.getLong("_cc"));
        // The run clears the cached referrer and its time, so the second runner finds nothing and
        // logs no second event.
        assertNull(service.t().t.a());
        assertEquals(0, service.t().u.a());

        // A cache older than a day logs that the campaign is not set.
        service.t().t.b("/ref?source=s");
        service.t().u.b(1);
        // At 48 h the click time of 1 ms is more than a day old, so the event's origin is auto
        // rather than the referrer path.
        clock.now = 48 * 3600000L;
        service.d().s(new TaskRunner(scion));
        event = service.v().events.get(1);
        assertEquals("auto _cmpx (not set)", event.origin + " " + event.name + " " + event.params.getString("source"));
        assertEquals(0, service.t().u.a());
    }
}
