// Stand-in for the texture-atlas loader of the obfuscated asset library com.b.a.a.a (not
// available): libGDX's own TextureAtlasLoader.
package com.b.a.a.a;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;

public final class e extends TextureAtlasLoader {
    public e(FileHandleResolver resolver) {
        super(resolver);
    }
}
