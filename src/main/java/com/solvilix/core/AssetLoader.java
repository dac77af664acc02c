/*
 * Abstract loader that reads a file's bytes through libGDX file handles and decodes them; the two
 * read methods differ only in using internal or external storage. Subclasses supply transform,
 * logging and the asset manager, and decompressor must be assigned before either read method runs.
 */
package com.solvilix.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.solvilix.core.animation.FrameDecoder;

/**
 * Asset reading pipeline: transform is applied first, then decompressor decodes its output.
 */
public abstract class AssetLoader {
    public FrameDecoder decompressor;
    public abstract AssetManager createAssetManager();
    public abstract void log(String message);
    public abstract byte[] transform(byte[] data);


    public final byte[] readInternal(final String fileName){
        FileHandle asset = Gdx.files.internal(fileName);
        byte[] compressed = asset.readBytes();
        return decompressor.decode(transform(compressed));
    }

    public final byte[] readExternal(final String fileName){
        FileHandle asset = Gdx.files.external(fileName);
        byte[] compressed = asset.readBytes();
        return decompressor.decode(transform(compressed));
    }
}
