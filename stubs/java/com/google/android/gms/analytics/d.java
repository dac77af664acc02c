// Stand-in for Google Analytics v4 (Play services), HitBuilders under its obfuscated name d: the
// event builder (a) and the exception builder (b) that make a hit's parameter map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class d {
    private d() { }

    /** HitBuilders.EventBuilder. */
    public static final class a {
        private final Map<String, String> params = new HashMap<>();

        public a() {
            params.put("&t", "event");
        }

        /** set(parameter, value). */
        public a a(String parameter, String value) {
            params.put(parameter, value);
            return this;
        }

        /** Custom dimension number index. */
        public a a(int index, int value) {
            return a("&cd" + index, String.valueOf(value));
        }

        /** setAction. */
        public a a(String action) {
            return a("&ea", action);
        }

        /** setLabel. */
        public a b(String label) {
            return a("&el", label);
        }

        /** build(). */
        public Map<String, String> a() {
            return new HashMap<>(params);
        }
    }

    /** HitBuilders.ExceptionBuilder. */
    public static final class b {
        private final Map<String, String> params = new HashMap<>();

        public b() {
            params.put("&t", "exception");
        }

        /** setDescription. */
        public b a(String description) {
            params.put("&exd", description);
            return this;
        }

        /** build(). */
        public Map<String, String> a() {
            return new HashMap<>(params);
        }
    }
}
