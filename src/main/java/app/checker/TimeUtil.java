package app.checker;

/**
 * The clock the app reads: log and server ids, check times and the pruning cutoff.
 */
public class TimeUtil {

    /**
     * @return the current time in milliseconds since the epoch
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
