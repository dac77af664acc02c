/*
 * Draws a bar from three nine-patch panels (back, filling and border) with either the number or a
 * completion icon centered on it. The filling is built once in the constructor with filled set to
 * 1 minus value/total. render layers back, filling, label or icon, and then border on top.
 */
package com.solvilix.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.screen.SceneManager;

public final class ProgressBar extends InertWidget {
    private int value = -1;
    float x, y, width, height;
    private final NinePatchPanel border, back;
    private NinePatchPanel filling;
    private final ImageWidget completeIcon;
    private int total;
    private TextLabel label;

    public ProgressBar(SceneManager gameScreen, float x, float y, float width, int value, int
            total) {
        super(gameScreen);
        this.x = x;
        this.y = y;
        this.width = width;

        this.height = 40f;
        this.border = new NinePatchPanel(gameScreen, "windows/missions/pb_border", x, y, width,
                height, 40f, 1f, .45f);
        this.back = new NinePatchPanel(gameScreen, "windows/missions/pb_back", x, y, width,
                height, 40f, 1f, .45f);

        this.completeIcon = new ImageWidget(gameScreen, "windows/missions/pb_complete", x, y,
                20f);

        this.total = total;
        if (this.value != value) {
            float fill = value / (float) total;
            // Example: value 1 of total 4 gives fill 0.25 and filled 0.75, while value 0 gives a
            // full panel. The 6-unit inset keeps the filling inside the border.
            this.filling = new NinePatchPanel(game, "windows/missions/pb_filling", x, y, width -
                    6, height - 6, 37f, 1f - fill, .4f);
            this.label = new TextLabel(game, String.valueOf(value), new Color(0xFFDC2EFF), x, y -
                    1f, height * .7f,
                    Align.center
            );
            this.value = value;
        }
    }

    @Override
    public final void render(float delta) {
        back.render(delta);
        filling.render(delta);

        // A value of 0 shows the completion icon in place of the number.
        if (value == 0) {
            completeIcon.render(delta);
        } else {
            label.render(delta);
        }
        border.render(delta);
    }
}
