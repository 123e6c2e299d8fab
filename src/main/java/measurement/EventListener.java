/*
 * Forwards work to one zzks service: fetch completions go straight to service.l(...), while
 * logEvent drops calls without an app id and otherwise queues a LogEventTask through
 * service.d().s(...).
 */
package measurement;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzks;

import java.util.List;
import java.util.Map;

public final class EventListener implements FetchCallback, EventLogger {
    public final zzks service;

    /**
     * Both branches assign the same service, so kind has no effect on behaviour.
     */
    public EventListener(zzks service, int kind) {
        if(kind != 1) {
            this.service = service;
        } else {
            this.service = service;
        }
    }

    @Override 
    public void onFetchComplete(String url, int statusCode, Throwable error, byte[] data, Map<String, List<String>> headers) {
        this.service.l(url, statusCode, error, data, headers);
    }

    @Override 
    public void logEvent(String appId, String eventName, Bundle params) {
        // isEmpty is true for both null and "", and the error is only recorded when service.l is
        // set.
        if(TextUtils.isEmpty(appId)) {
            if(this.service.l != null) {
                this.service.l.g().f.b("AppId not known when logging event", "_err");
            }

            return;
        }

        this.service.d().s(new LogEventTask(this, appId, params));
    }
}
