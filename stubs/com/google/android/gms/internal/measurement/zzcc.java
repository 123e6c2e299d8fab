// Stand-in for the Google measurement service's internal type zzcc: the service side that is told
// of each activity lifecycle callback with its time. Handed in by the caller.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface zzcc {
    void onActivityCreated(IObjectWrapper activity, Bundle savedState, long timestamp);

    void onActivityStarted(IObjectWrapper activity, long timestamp);

    void onActivityResumed(IObjectWrapper activity, long timestamp);

    void onActivityPaused(IObjectWrapper activity, long timestamp);

    void onActivityStopped(IObjectWrapper activity, long timestamp);

    void onActivityDestroyed(IObjectWrapper activity, long timestamp);

    /** The service hands its state to receiver (zzbz.b), which the caller merges into the saved state. */
    void onActivitySaveInstanceState(IObjectWrapper activity, zzbz receiver, long timestamp);
}
