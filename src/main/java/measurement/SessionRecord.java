/*
 * Immutable record of timing and count data for one app id and event name. Each with-method builds
 * a new record, copying every field it does not replace, so instances can be shared freely. The
 * constructor rejects empty ids and negative minTime, maxTime, timeoutMillis or interval.
 */
package measurement;

import com.google.android.gms.common.internal.Preconditions;

public final class SessionRecord {
    public final String appId;
    public final String eventName;
    public final long minTime;
    public final long maxTime;
    public final long interval;
    public final Long count;
    public final Long lastSeen;
    public final Long lastCount;
    public final Boolean optedIn;
    public final long timeoutMillis;
    public final long countLimit;

    public SessionRecord(String appId, String eventName, long minTime, long maxTime, long timeoutMillis, long countLimit, long interval, Long count, Long lastSeen, Long lastCount, Boolean optedIn) {
        // checkNotEmpty throws on null or empty strings. countLimit and the boxed fields are not
        // checked, so countLimit may be negative and the boxed fields null.
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty(eventName);
        Preconditions.checkArgument(minTime >= 0);
        Preconditions.checkArgument(maxTime >= 0);
        Preconditions.checkArgument(timeoutMillis >= 0);
        Preconditions.checkArgument(interval >= 0);
        this.appId = appId;
        this.eventName = eventName;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.timeoutMillis = timeoutMillis;
        this.countLimit = countLimit;
        this.interval = interval;
        this.count = count;
        this.lastSeen = lastSeen;
        this.lastCount = lastCount;
        this.optedIn = optedIn;
    }

    /**
     * Only interval and count are replaced, with the long count boxed into a Long; for example
     * withTimes(5, 7) yields interval 5 and count 7 and keeps the rest.
     */
    public final SessionRecord withTimes(long interval, long count) {
        return new SessionRecord(appId, eventName, this.minTime, this.maxTime, timeoutMillis, countLimit, interval, count, this.lastSeen, this.lastCount, optedIn);
    }

    /**
     * Replaces only countLimit. timeoutMillis is kept.
     */
    public final SessionRecord withCountLimit(long countLimit) {
        // The new countLimit is not range-checked, so a negative value passes.
        return new SessionRecord(appId, eventName, minTime, maxTime, this.timeoutMillis, countLimit, interval, this.count, this.lastSeen, this.lastCount, optedIn);
    }

    // A false flag is stored as null.
    public final SessionRecord withOptions(Long lastSeen, Long lastCount, Boolean optedIn) {
        // The null test runs before unboxing, so a null optedIn does not throw, and only TRUE
        // survives; withOptions(1L, 2L, false) stores lastSeen 1, lastCount 2 and a null flag.
        return new SessionRecord(appId, eventName, minTime, this.maxTime, this.timeoutMillis, this.countLimit, interval, this.count, lastSeen, lastCount, optedIn != null && optedIn ? optedIn : null);
    }
}
