// Stand-in for the resolver wrapper of the obfuscated asset library com.b.a.a.a (not available):
// it hands every name on to the resolver it wraps.
package com.b.a.a.a;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public final class b implements FileHandleResolver {
    private final FileHandleResolver inner;

    public b(FileHandleResolver inner) {
        this.inner = inner;
    }

    @Override
    public FileHandle resolve(String fileName) {
        return inner.resolve(fileName);
    }
}
