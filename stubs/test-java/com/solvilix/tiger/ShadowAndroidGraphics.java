// Stand-in for the device's GL in the Android tests: Robolectric has no OpenGL ES, so this shadow
// tells libGDX's AndroidGraphics that GL ES 2.0 is there. Nothing is drawn under Robolectric.
package com.solvilix.tiger;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
