package app.lifecycle.internal;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzbz;
import com.google.android.gms.internal.measurement.zzcc;

import java.util.Objects;

/**
 * An asynchronous task scheduled by the {@link ActivityLifecycleDispatcher} for the callbacks that
 * carry state: a creation with its saved bundle, or a save that asks the service for its bundle.
 */
public final class ActivityStateTask extends DispatchTask {
    public final ActivityLifecycleDispatcher dispatcher;
    public final Activity activity;
    // Set for a creation (may hold null state); unused for a save.
    public final Bundle savedState;
    // Set for a save; null for a creation.
    public final zzbz receiver;

    public ActivityStateTask(ActivityLifecycleDispatcher activityLifecycleDispatcher, Bundle savedState, Activity activity) {
        super(activityLifecycleDispatcher.client, true);
        this.dispatcher = activityLifecycleDispatcher;
        this.activity = activity;
        this.savedState = savedState;
        this.receiver = null;
    }

    public ActivityStateTask(ActivityLifecycleDispatcher activityLifecycleDispatcher, Activity activity, zzbz receiver) {
        super(activityLifecycleDispatcher.client, true);
        this.dispatcher = activityLifecycleDispatcher;
        this.activity = activity;
        this.savedState = null;
        this.receiver = receiver;
    }

    @Override
    public final void perform() {
        zzcc service = this.dispatcher.client.f;
        Objects.requireNonNull(service, "null reference");
        if (this.receiver == null) {
            service.onActivityCreated(ObjectWrapper.wrap(this.activity), this.savedState, this.timestamp);
        } else {
            service.onActivitySaveInstanceState(ObjectWrapper.wrap(this.activity), this.receiver, this.timestamp);
        }
    }
}
