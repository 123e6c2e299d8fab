package measurement;

import com.google.android.gms.common.util.Clock;

/** A clock the test sets by hand. */
final class FakeClock implements Clock {
    long now;

    public long currentTimeMillis() { return now; }
    public long elapsedRealtime() { return now; }
    public long nanoTime() { return now * 1000000L; }
    public long currentThreadTimeMillis() { return now; }
}
