// Stand-in for the Google measurement service's internal type zzfv: the measurement service of
// one app, with its clock, config (g), worker (d), log (g()), app id (q), stored values (t),
// event log (v), remote client (y) and screen exposure tracker (n). All kept in memory.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.util.Clock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class zzfv {
    public final Clock clock;
    public final zzaf g;
    private final Scheduler scheduler;
    private final Logs logs = new Logs();
    private final Identity identity;
    private final Prefs prefs = new Prefs();
    private final Events events;
    private final Client client = new Client();
    private final zzd exposure = new zzd();

    public zzfv(Clock clock, Executor worker, String appId, zzae flags) {
        this.clock = clock;
        this.g = new zzaf(flags);
        this.scheduler = new Scheduler(worker);
        this.identity = new Identity(appId);
        this.events = new Events(clock);
    }

    public Scheduler d() {
        return scheduler;
    }

    public Logs g() {
        return logs;
    }

    public Identity q() {
        return identity;
    }

    public Prefs t() {
        return prefs;
    }

    public Events v() {
        return events;
    }

    public Client y() {
        return client;
    }

    public zzd n() {
        return exposure;
    }

    /** Runs tasks on the worker; i() throws unless the caller is a task it runs. */
    public static final class Scheduler {
        private static final ThreadLocal<Boolean> ON_WORKER = new ThreadLocal<>();
        private final Executor worker;

        Scheduler(Executor worker) {
            this.worker = worker;
        }

        public void s(final Runnable task) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    ON_WORKER.set(Boolean.TRUE);
                    try {
                        task.run();
                    } finally {
                        ON_WORKER.remove();
                    }
                }
            });
        }

        public void i() {
            if (ON_WORKER.get() == null) {
                throw new IllegalStateException("Not on worker thread");
            }
        }
    }

    /** f: errors, g: warnings, m: information. */
    public static final class Logs {
        public final Level f = new Level(Log.ERROR);
        public final Level g = new Level(Log.WARN);
        public final Level m = new Level(Log.INFO);
    }

    public static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void a(String message) {
            Log.println(priority, "FA", message);
        }

        public void b(String message, Object arg) {
            Log.println(priority, "FA", message + ": " + arg);
        }
    }

    public static final class Identity {
        private final String appId;

        Identity(String appId) {
            this.appId = appId;
        }

        public String n() {
            return appId;
        }
    }

    /** j: session timeout; t: cached referrer; u: the cached referrer's click time. */
    public static final class Prefs {
        public final LongPref j = new LongPref();
        public final StringPref t = new StringPref();
        public final LongPref u = new LongPref();
    }

    public static final class LongPref {
        private long value;

        public synchronized long a() {
            return value;
        }

        public synchronized void b(long value) {
            this.value = value;
        }
    }

    public static final class StringPref {
        private String value;

        public synchronized String a() {
            return value;
        }

        public synchronized void b(String value) {
            this.value = value;
        }
    }

    /** The events logged, in order, each with its origin (or app id), name, params and time. */
    public static final class Events {
        public final List<Event> events = new ArrayList<>();
        private final Clock clock;

        Events(Clock clock) {
            this.clock = clock;
        }

        public void p(String origin, String name, Bundle params) {
            add(origin, name, params, clock.currentTimeMillis());
        }

        public synchronized void add(String origin, String name, Bundle params, long time) {
            events.add(new Event(origin, name, params, time));
        }
    }

    public static final class Event {
        public final String origin;
        public final String name;
        public final Bundle params;
        public final long time;

        Event(String origin, String name, Bundle params, long time) {
            this.origin = origin;
            this.name = name;
            this.params = params;
            this.time = time;
        }
    }

    /** The link to the remote service; z asks it for a new app instance id and wakes the waiter. */
    public static final class Client {
        public String appInstanceId;

        public void z(AtomicReference<String> reference) {
            synchronized (reference) {
                appInstanceId = UUID.randomUUID().toString();
                reference.set(appInstanceId);
                reference.notifyAll();
            }
        }
    }
}
