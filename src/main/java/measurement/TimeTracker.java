/*
 * Pairs a required Clock with a public, mutable startTime that starts at 0; a null clock throws
 * NullPointerException.
 */
package measurement;

import com.google.android.gms.common.util.Clock;

import java.util.Objects;

final public class TimeTracker {
    public long startTime;
    public final Clock clock;

    public TimeTracker(Clock clock) {
        Objects.requireNonNull(clock, "null reference");
        this.clock = clock;
    }
}
