// Stand-in for the Google measurement service's internal type zzks: the upload side of the
// service (l). q/r count its parts made/initialised; l(...) takes an upload's response.
package com.google.android.gms.measurement.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class zzks {
    public final zzfv l;
    public int q;
    public int r;
    /** Each response taken by l(...): url, status code, error, body, headers. */
    public final List<Object[]> responses = new ArrayList<>();

    public zzks(zzfv service) {
        this.l = service;
    }

    public zzfv.Scheduler d() {
        return this.l.d();
    }

    public zzaf K() {
        return this.l.g;
    }

    public void l(String url, int statusCode, Throwable error, byte[] data, Map<String, List<String>> headers) {
        this.responses.add(new Object[] {url, statusCode, error, data, headers});
    }
}
