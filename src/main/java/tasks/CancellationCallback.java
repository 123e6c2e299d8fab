package tasks;

import com.google.android.gms.tasks.OnCanceledListener;

/**
 * Holds the listener to tell when a task is cancelled; listener is read and cleared under lock.
 */
public final class CancellationCallback {
    public final Object lock = new Object();
    public OnCanceledListener listener;

    public CancellationCallback(OnCanceledListener listener) {
        this.listener = listener;
    }
}
