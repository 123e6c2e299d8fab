/*
 * One Runnable type serving three roles, chosen by constructor, with target holding a zzia, a
 * CancellationCallback or an ArrayList of PendingRequest. The list methods cast target to List and
 * synchronize on it, so they apply to the no-argument constructor's instance. In that mode, run
 * drains the queue from the front: it runs the head request and removes it only when its run()
 * returns true, otherwise it stops and leaves the head queued for a later pass.
 */
package measurement;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import billing.PendingRequest;

import com.google.android.gms.measurement.internal.zzia;
import com.google.android.gms.measurement.internal.zzr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import tasks.CancellationCallback;

// Mode 0 handles a cached campaign referrer, mode 1 notifies a cancel listener,
// mode 2 runs a queue of pending requests.
public final class TaskRunner implements Runnable {

    public final int mode;
    public final Object target;
    /**
     * The list is created here and is reachable only through this class's methods, which all lock
     * on it.
     */
    public TaskRunner() {
        mode = 2;
        target = new ArrayList();
    }

    public TaskRunner(CancellationCallback target) {
        mode = 1;
        this.target = target;
    }

    public TaskRunner(zzia target) {
        mode = 0;
        this.target = target;
    }

    /**
     * iterator.remove() is the loop's update step, so each request is cancelled and then removed;
     * if cancel() throws, that request stays and later ones are not reached.
     */
    public void cancelAll() {
        synchronized (target) {
            for (Iterator<PendingRequest> iterator = ((List<PendingRequest>)target).iterator(); iterator.hasNext(); iterator.remove()) {
                (iterator.next()).cancel();
            }
        }
    }

    /**
     * Returns the head without removing it, or null when the queue is empty.
     */
    public PendingRequest peek() {
        synchronized (target) {
            PendingRequest request;
            if (((List) target).isEmpty()) {
                request = null;
            } else {
                request = (PendingRequest) ((List) target).get(0);
            }
            return request;
        }
    }

    /**
     * Removes and returns the head, or null on an empty queue; the toString result is discarded.
     */
    public PendingRequest poll() {
        synchronized (target) {
            PendingRequest request;
            if (((List) target).isEmpty()) {
                request = null;
            } else {
                request = (PendingRequest) ((List) target).remove(0);
            }
            if (request != null) {
                request.toString();
            }
            return request;
        }
    }

    /**
     * Matches by identity (==), not equals, and removes only the first match; an absent request
     * leaves the list unchanged.
     */
    public void remove(PendingRequest target) {
        synchronized (this.target) {
            Iterator<PendingRequest> iter = ((List<PendingRequest>) this.target).iterator();
            while (iter.hasNext()) {
                if (iter.next() == target) {
                    Objects.toString(target);
                    iter.remove();
                    return;
                }
            }
        }
    }

    @Override 
    public void run() {
        switch(this.mode) {
            case 0:
                zzr referrerHandler = ((zzia) this.target).n;
                Bundle params;
                referrerHandler.a.d().i();
                // When b() is false the task returns before touching either cached value.
                if(!referrerHandler.b()) {
                    return;
                }
                // In this case the cached referrer is cleared and a _cmpx event is logged with
                // origin "auto", source and medium "(not set)", _cis "intent" and _cc 1.
                if(referrerHandler.c()) {
                    referrerHandler.a.t().t.b(null);
                    params = new Bundle();
                    params.putString("source", "(not set)");
                    params.putString("medium", "(not set)");
                    params.putString("_cis", "intent");
                    params.putLong("_cc", 1L);
                    referrerHandler.a.v().p("auto", "_cmpx", params);
                } else {
                    String cachedReferrer = referrerHandler.a.t().t.a();
                    if(TextUtils.isEmpty(cachedReferrer)) {
                        referrerHandler.a.g().g.a("Cache still valid but referrer not found");
                    } else {
                        // Click time rounded down to the hour, one hour back.
                        long clickTime = (referrerHandler.a.t().u.a() / 3600000L - 1) * 3600000L;
                        Uri uri = Uri.parse(cachedReferrer);
                        params = new Bundle();
                        // The URI path becomes the event origin: "/x?a=1" gives origin "/x" and
                        // params {a: "1"}; a null path falls back to "app".
                        Pair<String, Bundle> campaign = new Pair<>(uri.getPath(), params);
                        // getQueryParameter returns the first value, so a repeated name keeps only
                        // its first value.
                        for (String name : uri.getQueryParameterNames()) {
                            params.putString(name, uri.getQueryParameter(name));
                        }

                        campaign.second.putLong("_cc", clickTime);
                        String origin = campaign.first == null ? "app" : campaign.first;
                        referrerHandler.a.v().p(origin, "_cmp", campaign.second);
                    }

                    // The cached referrer is cleared whether or not it was found.
                    referrerHandler.a.t().t.b(null);
                }

                // Every path that passes the b() check resets u to 0.
                referrerHandler.a.t().u.b(0L);
                return;
            case 1:
                CancellationCallback callback = (CancellationCallback) this.target;
                // The listener is read and called under callback.lock, so code that changes the
                // listener under the same lock cannot do so mid-call.
                synchronized(callback.lock) {
                    if(callback.listener != null) {
                        callback.listener.onCanceled();
                    }

                    return;
                }
            default:
                // peek, not poll, keeps a request that returns false at the head. Each request
                // runs outside the list lock, so other threads may add or remove requests
                // meanwhile.
                for(PendingRequest request = this.peek(); request != null; request = this.peek()) {
                    request.toString();
                    if (request.run()) {
                        // Removal is by identity, so a request another thread already removed is
                        // simply not found.
                        this.remove(request);
                    } else {
                        break;
                    }
                }
                return;
        }
    }
}
