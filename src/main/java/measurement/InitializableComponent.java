/*
 * Counts itself into service.q at construction and into service.r on initialize(), which may run
 * only once; checkInitialized throws until then.
 */
package measurement;

import com.google.android.gms.measurement.internal.zzks;

public abstract class InitializableComponent extends ServiceComponent {

    public boolean initialized;

    public InitializableComponent(zzks service) {
        super(service);
        this.service.q++;
    }

    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // The boolean result is ignored. If onInitialize throws, neither the counter nor the flag
        // changes, so initialize can be called again.
        this.onInitialize();
        this.service.r++;
        this.initialized = true;
    }

    public abstract boolean onInitialize();
}
