/*
 * Carries one activity lifecycle event from ActivityLifecycleDispatcher to the zzcc held in the
 * client's field f, run whenever the client's executor runs it. The constructor hands the client
 * to DispatchTask and records the event code and the activity. perform then switches on that code
 * and calls the matching zzcc method with the wrapped activity and the task's timestamp.
 */
package app.lifecycle.internal;

import android.app.Activity;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzcc;

import java.util.Objects;

/**
 * An asynchronous task scheduled by the {@link ActivityLifecycleDispatcher}.
 */
public final class ActivityLifecycleTask extends DispatchTask {
    // 0 started, 1 resumed, 2 paused, 3 stopped, anything else destroyed
    public final int type;
    public final ActivityLifecycleDispatcher dispatcher;
    public final Activity activity;

    public ActivityLifecycleTask(ActivityLifecycleDispatcher activityLifecycleDispatcher, Activity activity, int type) {
        super(activityLifecycleDispatcher.client, true);
        this.type = type;
        this.dispatcher = activityLifecycleDispatcher;
        this.activity = activity;
    }

    @Override
    public final void perform() {
        // Each case reads client.f when the task runs, not when it is scheduled. If it is still
        // null, requireNonNull throws NullPointerException with the message "null reference".
        switch (this.type) {
            // The dispatcher picks these codes: onActivityStarted submits 0, onActivityResumed 1,
            // onActivityPaused 2 and onActivityStopped 3.
            case 0:
                zzcc zzccVar = this.dispatcher.client.f;
                Objects.requireNonNull(zzccVar, "null reference");
                // The activity is passed wrapped by ObjectWrapper.wrap, together with the
                // timestamp inherited from DispatchTask.
                zzccVar.onActivityStarted(ObjectWrapper.wrap(this.activity), this.timestamp);
                return;
            case 1:
                zzcc zzccVar2 = this.dispatcher.client.f;
                Objects.requireNonNull(zzccVar2, "null reference");
                zzccVar2.onActivityResumed(ObjectWrapper.wrap(this.activity), this.timestamp);
                return;
            case 2:
                zzcc zzccVar3 = this.dispatcher.client.f;
                Objects.requireNonNull(zzccVar3, "null reference");
                zzccVar3.onActivityPaused(ObjectWrapper.wrap(this.activity), this.timestamp);
                return;
            case 3:
                zzcc zzccVar4 = this.dispatcher.client.f;
                Objects.requireNonNull(zzccVar4, "null reference");
                zzccVar4.onActivityStopped(ObjectWrapper.wrap(this.activity), this.timestamp);
                return;
            // Code 4 from onActivityDestroyed lands here, and so does any unknown code such as 7.
            default:
                zzcc zzccVar5 = this.dispatcher.client.f;
                Objects.requireNonNull(zzccVar5, "null reference");
                zzccVar5.onActivityDestroyed(ObjectWrapper.wrap(this.activity), this.timestamp);
                return;
        }
    }
}
