/*
 * Draws a text string with the shared game font at a fixed position, with a size given as a line
 * height in design units. Because the font is shared, render and measureWidth set its scale each
 * time before using it.
 */
package com.solvilix.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.solvilix.screen.SceneManager;

public final class TextLabel extends InertWidget {
    BitmapFont font;
    public String text;
    public Color color;
    float x, y, scale;
    int align;
    public float textHeight;

    public TextLabel(SceneManager gameScreen, String text, Color color, float x, float y,
                     float height, int align) {
        super(gameScreen);
        this.font = game.font;
        this.text = text;
        this.color = color;
        this.x = x * game.scale;
        this.y = y * game.scale;
        height = height < 1 ? 40 : height;
        font.getData().setScale(1f);
        // Example: an unscaled line height of 50, height 40 and game.scale 1.5 give scale 60 / 50
        // = 1.2.
        this.scale = height * game.scale / (font.getData().lineHeight / font.getData().scaleY);
        this.align = align;
        int lineCount = text.split("\n").length;
        if (this.align == Align.center) {
            // Centered text is moved up by 40% of the cap height and, when there are several
            // lines, by half the height of the extra lines; three lines move up by one scaled line
            // height.
            this.y += game.scale * font.getData().capHeight * .4f;
            this.font.getData().setScale(this.scale);
            this.y += (lineCount - 1) * font.getData().lineHeight * .5f;
        }
        this.textHeight = lineCount * font.getData().lineHeight / font.getData().scaleY * this.scale;
    }

    public final void render(float delta) {
        font.setColor(color);
        font.getData().setScale(scale);
        font.draw(game.batch, text, x, y,
                0, align, false);
    }

    public final float measureWidth() {
        font.getData().setScale(scale);
        GlyphLayout extent = new
                GlyphLayout();
        extent.setText(font, text, font.getColor(), 0,
                Align.left,
                false);
        return extent.width;
    }
}
