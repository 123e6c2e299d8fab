package measurement;

import android.os.Bundle;

/**
 * Logs an event with its parameters for an app.
 */
public interface EventLogger {
    void logEvent(String appId, String eventName, Bundle params);
}
