// Stand-in for the Google measurement service's internal type zzbz: a receiver the service hands
// a Bundle to; the caller waits for it a limited time.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class zzbz {
    private Bundle result;
    private boolean delivered;

    /** Called by the service with its bundle (may be null); wakes the waiting caller. */
    public synchronized void b(Bundle bundle) {
        this.result = bundle;
        this.delivered = true;
        notifyAll();
    }

    /** Waits up to timeoutMillis for the bundle; null when none came in time. */
    public synchronized Bundle u0(long timeoutMillis) {
        long deadline = System.nanoTime() / 1000000L + timeoutMillis;
        while (!this.delivered) {
            long left = deadline - System.nanoTime() / 1000000L;
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return this.result;
    }
}
