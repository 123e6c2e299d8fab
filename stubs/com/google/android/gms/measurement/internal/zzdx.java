// Stand-in for the Google measurement service's internal type zzdx: a config flag with its name
// (a) and default; a(raw) parses a raw text value, or gives the default when raw is null.
package com.google.android.gms.measurement.internal;

import java.util.function.Function;

public final class zzdx<V> {
    public final String a;
    private final V defaultValue;
    private final Function<String, V> parser;

    public zzdx(String name, V defaultValue, Function<String, V> parser) {
        this.a = name;
        this.defaultValue = defaultValue;
        this.parser = parser;
    }

    public V a(Object raw) {
        return raw == null ? defaultValue : parser.apply(raw.toString());
    }
}
