/*
 * Draws up to three timed banner images, each stretched and faded over its own duration, and holds
 * their sounds. Each update advances every banner whose done flag is clear and draws it from three
 * curves keyed on elapsed / duration. hideAll marks them all done.
 */
package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.core.util.Curve;
import com.solvilix.editor.BoardScreen;

// animated combo, great and bonus time banners
public final class ComboBanner
{
    public BoardScreen game;
    public Banner[] banners;
    Curve yCurve;
    Curve alphaCurve;
    Curve widthCurve;
    float centerX;
    public com.badlogic.gdx.audio.Sound[] sounds;
    /**
     * Share of each duration a banner is shown: a 0.6 second banner is drawn for 0.54 seconds, and
     * all curve keys end at 0.9.
     */
    final float fadeRatio;

    public ComboBanner(BoardScreen game)
    {
        fadeRatio = 0.90f;
        this.game = game;
        centerX = game.designWidth / 2.0f;
        banners = new Banner[3];
        // Each banner starts with done set, so it draws nothing until its public done field is
        // cleared.
        banners[0] = new Banner("elements/combo", 0.6f);
        banners[1] = new Banner("elements/great", 0.6f);
        banners[2] = new Banner("elements/bonus_time", 1.0f);
        sounds = new com.badlogic.gdx.audio.Sound[3];
        sounds[0] = game.app.loadSound("sound/combo.mp3");
        // Only two sounds are loaded; slot 2 stays null.
        sounds[1] = game.app.loadSound("sound/great.mp3");
        yCurve = new Curve();
        yCurve.addKey(0, game.designHeight * 0.5f);
        yCurve.addKey(fadeRatio, game.designHeight * 0.5f);
        alphaCurve = new Curve();
        alphaCurve.addKey(0, 1.0f);
        // Alpha keys hold 1 up to 0.72 of the duration and reach 0 at 0.9, so a 0.6 second banner
        // starts fading at 0.432 seconds.
        alphaCurve.addKey(0.8f * fadeRatio, 1.0f);
        alphaCurve.addKey(1.0f * fadeRatio, 0.0f);
        widthCurve = new Curve();
        widthCurve.addKey(0, game.designWidth * 0.4f);
        widthCurve.addKey(fadeRatio, game.designWidth * 0.7f);
    }

    public final void update(float deltaSeconds)
    {
        for (Banner banner : banners)
        {
            if (!banner.done)
            {
                banner.elapsed += deltaSeconds;
                if (banner.elapsed > banner.duration * fadeRatio)
                {
                    banner.done = true;
                } else
                {
                    // animate
                    game.batch.setColor(1.0f, 1.0f, 1.0f, alphaCurve.evaluate(banner.elapsed / banner.duration));
                    game.drawTexture(banner.path, centerX, yCurve.evaluate(banner.elapsed / banner.duration),
                            widthCurve.evaluate(banner.elapsed / banner.duration));
                    // Restores the batch tint so later draws are not faded.
                    game.batch.setColor(Color.WHITE);
                }
            }
        }
    }

    public final void hideAll()
    {
        for (Banner banner : banners)
        {
            banner.done = true;
        }
    }

    public final class Banner
    {
        Banner(String path, float duration)
        {
            this.path = path;
            this.duration = duration;
            elapsed = 0;
            done = true;
        }

        String path;
        float duration;
        public float elapsed;
        public boolean done;
    }
}
