// Stand-in for Google Analytics v4 (Play services), HitBuilders: the event builder and the
// exception builder that make a hit's parameter map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The hit keys match the library's, but setCustomDimension here takes an int value, while the
 * library's takes the dimension as a String.
 */
public final class HitBuilders {
    private HitBuilders() { }

    public static final class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder set(String parameter, String value) {
            params.put(parameter, value);
            return this;
        }

        /** Custom dimension number index, given as a number. */
        public EventBuilder setCustomDimension(int index, int value) {
            return set("&cd" + index, String.valueOf(value));
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static final class ExceptionBuilder {
        private final Map<String, String> params = new HashMap<>();

        public ExceptionBuilder() {
            params.put("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            params.put("&exd", description);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
