/*
 * Collects events for one batch, keeping events and their timestamps in parallel lists plus a
 * running size total. addEvent refuses an event that falls in a different hour from the first
 * event or that would reach the size cap.
 */
package measurement;

import com.google.android.gms.internal.measurement.zzfo;
import com.google.android.gms.internal.measurement.zzfy;
import com.google.android.gms.measurement.internal.zzdy;
import com.google.android.gms.measurement.internal.zzks;

import java.util.ArrayList;
import java.util.List;

public final class EventBatch {
    public zzfy batchBuilder;
    public List<zzfo> events;
    public List<Long> timestamps;
    public long totalSize;
    public final zzks service;

    public EventBatch(zzks service) {
        this.service = service;
    }

    // Returns whether the batch can take more events; all events must fall in the same hour.
    public final boolean addEvent(long timestamp, zzfo event) {
        if(this.events == null) {
            this.events = new ArrayList();
        }

        if(this.timestamps == null) {
            this.timestamps = new ArrayList();
        }

        // Hour bucket is epoch millis divided by 3,600,000. For example, 7,200,000 and 10,799,999
        // both give 2 and can share a batch, while 10,800,000 gives 3 and is refused.
        if(this.events.size() > 0 && (this.events.get(0).x() / 1000 / 60 / 60 != event.x() / 1000 / 60 / 60)) {
            return false;
        }

        long newSize = this.totalSize + event.g();
        this.service.K();
        // If the cap is 1000, the total is 900 and the event is 100, then 1000 >= 1000 refuses it;
        // a refused event leaves every field unchanged.
        if(newSize >= Math.max(0, zzdy.i.a(null).intValue())) {
            return false;
        }

        this.totalSize = newSize;
        this.events.add(event);
        this.timestamps.add(Long.valueOf(timestamp));
        int count = this.events.size();
        this.service.K();
        // The event is already stored, so false here means the batch just reached the count limit
        // of max(1, j).
        return count < Math.max(1, zzdy.j.a(null).intValue());
    }
}
