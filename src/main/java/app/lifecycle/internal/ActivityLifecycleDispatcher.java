package app.lifecycle.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzbz;
import com.google.android.gms.internal.measurement.zzee;

/**
 * A dispatcher which forwards lifecycle callbacks of an {@link Activity} as tasks run on the
 * executor of a {@link zzee}.
 */
public final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    /**
     * Callbacks do no forwarding themselves. Each one only submits a task through client.b.
     */
    public final zzee client;

    public ActivityLifecycleDispatcher(zzee client) {
        this.client = client;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // The bundle is null when the activity starts without saved state, and it is handed to
        // ActivityStateTask as is.
        this.client.b.execute(new ActivityStateTask(this, bundle, activity));
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Type 4 hits the default branch of ActivityLifecycleTask, which reports a destroy.
        this.client.b.execute(new ActivityLifecycleTask(this, activity, 4));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.client.b.execute(new ActivityLifecycleTask(this, activity, 2));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.client.b.execute(new ActivityLifecycleTask(this, activity, 1));
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // The save-state task gets receiver, and u0(50L) is called right after the task is
        // submitted. A null result leaves the outgoing bundle untouched.
        zzbz receiver = new zzbz();
        this.client.b.execute(new ActivityStateTask(this, activity, receiver));
        Bundle state = receiver.u0(50L);
        if (state != null) {
            // Bundle.putAll overwrites any key the system bundle already holds.
            bundle.putAll(state);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.client.b.execute(new ActivityLifecycleTask(this, activity, 0));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.client.b.execute(new ActivityLifecycleTask(this, activity, 3));
    }
}
