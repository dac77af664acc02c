/*
 * Logs through Gdx.app only when enabled is true and the application exists; a null message prints
 * as "null" and logging exceptions are swallowed.
 */
package com.solvilix.core;

import com.badlogic.gdx.Gdx;

public final class DebugLog {
    public static boolean enabled = false;

    public static void write(final String tag, final String message){
        if (enabled && (Gdx.app != null)){
            try {
                if (message == null){
                    Gdx.app.log(tag, "null");
                } else {
                    Gdx.app.log(tag, message);
                }
            } catch (Exception ignored){ }
        }
    }
}
