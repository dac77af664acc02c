/*
 * Sets ZipInflater as decompressor at construction, builds an asset manager with loaders keyed by
 * file suffix, delegates transform to an outside static instance, and logs only while DebugLog is
 * enabled.
 */
package com.solvilix.core;

import android.util.Log;

import com.b.a.a.a.b;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.I18NBundle;

/**
 * Reads pass through transform first and then through ZipInflater, which is set as the
 * decompressor here.
 */
public final class GameLoader extends AssetLoader {
    public GameLoader(){
        this.decompressor = new ZipInflater();
    }

    @Override
    public AssetManager createAssetManager() {
        b resolver = new b(new InternalFileHandleResolver());
        AssetManager manager = new AssetManager(resolver);

        // The manager picks a loader by asset class and file suffix, so "img.atlas" goes to the
        // atlas loader and both .png and .jpg textures go to texture loaders.
        manager.setLoader(TextureAtlas.class, ".atlas", new TextureAtlasLoader(resolver));
        manager.setLoader(Texture.class, ".png", new TextureLoader(resolver));
        manager.setLoader(Texture.class, ".jpg", new TextureLoader(resolver));
        manager.setLoader(ParticleEffect.class, ".particle", new ParticleEffectLoader(resolver));
        // Music and sound loaders get a plain internal resolver rather than the wrapped one shared
        // by the other loaders.
        manager.setLoader(Music.class, ".ogg", new MusicLoader(new InternalFileHandleResolver()));
        manager.setLoader(Sound.class, ".mp3", new SoundLoader(new InternalFileHandleResolver()));
        manager.setLoader(I18NBundle.class, ".properties", new I18NBundleLoader(resolver));

        return manager;
    }

    @Override
    public byte[] transform(byte[] data) {
        return com.b.a.a.a.f.a().a(data);
    }

    @Override
    public void log(String message) {
        if (DebugLog.enabled) {
            Log.d("Tiger", message);
        }
    }
}
