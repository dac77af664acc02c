package com.solvilix.b.effects;

import com.solvilix.core.AssetLoader;

/**
 * Keeps the given loader; the field is never reassigned.
 */
public final class SettingsHolder {
    private final AssetLoader settings;

    public SettingsHolder(AssetLoader settings) {
        this.settings = settings;
    }

    /**
     * Called when the app is paused; nothing here needs to stop.
     */
    public static void pause() {
    }
}
