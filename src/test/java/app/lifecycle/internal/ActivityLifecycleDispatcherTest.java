/*
 * Checks that ActivityLifecycleDispatcher passes activity lifecycle callbacks through a zzee
 * client to the zzcc service built here, timed by a fake Clock that reads the field now. The
 * service records each call as name:time:class in calls, so a test can compare order and
 * timestamps in one list. The first test queues the client's tasks and runs them later, the second
 * runs them inline to check how saved state merges, and the third gives the client no service and
 * expects a NullPointerException.
 */
package app.lifecycle.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzbz;
import com.google.android.gms.internal.measurement.zzcc;
import com.google.android.gms.internal.measurement.zzee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleDispatcherTest {
    /**
     * Time the fake clock reports; tests set it before each lifecycle step, and nanoTime scales it
     * by one million.
     */
    long now;
    final List<String> calls = new ArrayList<>();
    /**
     * Bundle the fake service passes back on save; null models a service that passes back nothing.
     */
    Bundle serviceState;

    final Clock clock = new Clock() {
        public long currentTimeMillis() { return now; }
        public long elapsedRealtime() { return now; }
        public long nanoTime() { return now * 1000000L; }
        public long currentThreadTimeMillis() { return now; }
    };

    final zzcc service = new zzcc() {
        void call(String name, IObjectWrapper activity, long time) {
            // Builds entries such as created:100:Activity by unwrapping the wrapped activity to
            // read its simple class name.
            calls.add(name + ":" + time + ":" + ObjectWrapper.unwrap(activity).getClass().getSimpleName());
        }
        public void onActivityCreated(IObjectWrapper a, Bundle state, long t) { call("created", a, t); }
        public void onActivityStarted(IObjectWrapper a, long t) { call("started", a, t); }
        public void onActivityResumed(IObjectWrapper a, long t) { call("resumed", a, t); }
        public void onActivityPaused(IObjectWrapper a, long t) { call("paused", a, t); }
        public void onActivityStopped(IObjectWrapper a, long t) { call("stopped", a, t); }
        public void onActivityDestroyed(IObjectWrapper a, long t) { call("destroyed", a, t); }
        public void onActivitySaveInstanceState(IObjectWrapper a, zzbz receiver, long t) {
            call("saved", a, t);
            // Only a non-null state reaches the receiver, so clearing serviceState makes the save
            // call go unanswered.
            if (serviceState != null) {
                receiver.b(serviceState);
            }
        }
    };

    @Test
    public void callbacksReachTheServiceInOrderWithTheirTime() {
        List<Runnable> queue = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                new ActivityLifecycleDispatcher(new zzee(clock, queue::add, service)));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        now = 100;
        controller.create();
        now = 200;
        controller.start().resume();
        now = 300;
        controller.pause().stop().destroy();
        // The tasks run later, but each reports the time of its callback.
        now = 999;
        // The tasks run with now at 999, yet created must report 100, which shows each time is
        // taken when the callback fires and not when its task runs.
        for (Runnable task : queue) {
            task.run();
        }
        assertEquals(Arrays.asList("created:100:Activity", "started:200:Activity", "resumed:200:Activity",
                "paused:300:Activity", "stopped:300:Activity", "destroyed:300:Activity"), calls);
    }

    @Test
    public void savedStateMergesTheServiceBundle() {
        // Runnable::run executes each task at once on this thread, so the service answers before
        // onActivitySaveInstanceState returns.
        ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher(new zzee(clock, Runnable::run, service));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        serviceState = new Bundle();
        serviceState.putString("k", "service");
        Bundle out = new Bundle();
        out.putString("k", "system");
        out.putInt("own", 1);
        // The service's value for k replaces the system's, while own, which only the activity
        // wrote, survives the merge.
        dispatcher.onActivitySaveInstanceState(activity, out);
        assertEquals("service", out.getString("k"));
        assertEquals(1, out.getInt("own"));
        // A service that never answers leaves the bundle as it was once the wait runs out.
        serviceState = null;
        Bundle untouched = new Bundle();
        dispatcher.onActivitySaveInstanceState(activity, untouched);
        assertFalse(untouched.containsKey("k"));
        // This test never sets now, so both saves report time 0.
        assertEquals(Arrays.asList("saved:0:Activity", "saved:0:Activity"), calls);
    }

    @Test(expected = NullPointerException.class)
    public void aTaskFailsWhileTheServiceIsNotConnected() {
        // With no service and an inline runner, the resumed task fails as soon as it runs.
        zzee client = new zzee(clock, Runnable::run, null);
        new ActivityLifecycleDispatcher(client).onActivityResumed(Robolectric.buildActivity(Activity.class).get());
    }
}
