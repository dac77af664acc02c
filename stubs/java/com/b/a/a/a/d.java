// Stand-in for the particle-effect loader of the obfuscated asset library com.b.a.a.a (not
// available): libGDX's own ParticleEffectLoader.
package com.b.a.a.a;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;

public final class d extends ParticleEffectLoader {
    public d(FileHandleResolver resolver) {
        super(resolver);
    }
}
