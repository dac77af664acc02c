package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.solvilix.core2.WindowMode;
import com.solvilix.ui.InertWidget;
import com.solvilix.ui.PulseButton;
import com.solvilix.board.GoalCollector;
import com.solvilix.editor.BoardScreen;

// candy line that fills up with the goal progress, with an image on top
public final class CandyRibbonEffect extends InertWidget
{
    /**
     * Length of the ribbon. Each half of the ribbon is length * scale / 2 wide, and the band is length *
     * scale / 2 tall.
     */
    final float length = 180;
    private final float margin = 3;
    private BoardScreen screen;
    public PulseButton image;

    public CandyRibbonEffect(final BoardScreen game)
    {
        super(game);
        screen = game;
        // centerX holds the horizontal centre. With scale 1, each half spans 90 * 1.03 = 92.7
        // units, and the band is 90 units tall, starting 3 units below the screen top.
        centerX = screen.screenWidth * 0.495f;
        leftX = centerX - length * screen.scale / 2.0f * 1.03f;
        rightX = centerX + length * screen.scale / 2.0f * 1.03f;
        topY = screen.screenHeight - margin * screen.scale - length * screen.scale / 2.0f;
        bottomY = topY - length * screen.scale / 2.0f;
        com.badlogic.gdx.graphics.g2d.TextureRegion region = screen.atlas.findRegion("elements/candyline");
        com.badlogic.gdx.graphics.g2d.TextureRegion tube = screen.atlas.findRegion("elements/candytube");
        // render edits fixed slots, so vertex order matters. Left quad: 0 centre-top, 1 left-top,
        // 2 left-bottom, 3 centre-bottom. Right quad: 4 centre-top, 5 centre-bottom, 6
        // right-bottom, 7 right-top. uMid splits the region so each quad maps to one half.
        uLeft = region.getU();
        uRight = region.getU2();
        uMid = (uLeft + uRight) / 2.0f;
        vTop = region.getV();
        vBottom = region.getV2();
        lineTexture = region.getTexture();
        // setup vertices
        for (int i = 0; i < 8; ++i)
        {
            baseVertices[i * 5 + 2] = Color.WHITE.toFloatBits();
            tubeVertices[i * 5 + 2] = Color.WHITE.toFloatBits();
        }
        // the color slot of each vertex was set above and is skipped here
        int i = 0;
        // left quad
        baseVertices[i++] = centerX;
        baseVertices[i++] = topY;
        i++;
        baseVertices[i++] = uMid;
        baseVertices[i++] = vTop; // 0
        baseVertices[i++] = leftX;
        baseVertices[i++] = topY;
        i++;
        baseVertices[i++] = uLeft;
        baseVertices[i++] = vTop; // 1
        baseVertices[i++] = leftX;
        baseVertices[i++] = bottomY;
        i++;
        baseVertices[i++] = uLeft;
        baseVertices[i++] = vBottom; // 2
        baseVertices[i++] = centerX;
        baseVertices[i++] = bottomY;
        i++;
        baseVertices[i++] = uMid;
        baseVertices[i++] = vBottom; // 3
        // right quad
        baseVertices[i++] = centerX;
        baseVertices[i++] = topY;
        i++;
        baseVertices[i++] = uMid;
        baseVertices[i++] = vTop; // 0
        baseVertices[i++] = centerX;
        baseVertices[i++] = bottomY;
        i++;
        baseVertices[i++] = uMid;
        baseVertices[i++] = vBottom; // 1
        baseVertices[i++] = rightX;
        baseVertices[i++] = bottomY;
        i++;
        baseVertices[i++] = uRight;
        baseVertices[i++] = vBottom; // 2
        baseVertices[i++] = rightX;
        baseVertices[i++] = topY;
        i++;
        baseVertices[i++] = uRight;
        baseVertices[i++] = vTop; // 3
        // tube
        uLeft = tube.getU();
        uRight = tube.getU2();
        uMid = (uLeft + uRight) / 2.0f;
        vTop = tube.getV();
        vBottom = tube.getV2();
        tubeTexture = tube.getTexture();
        i = 0;
        // left quad
        tubeVertices[i++] = centerX;
        tubeVertices[i++] = topY;
        i++;
        tubeVertices[i++] = uMid;
        tubeVertices[i++] = vTop; // 0
        tubeVertices[i++] = leftX;
        tubeVertices[i++] = topY;
        i++;
        tubeVertices[i++] = uLeft;
        tubeVertices[i++] = vTop; // 1
        tubeVertices[i++] = leftX;
        tubeVertices[i++] = bottomY;
        i++;
        tubeVertices[i++] = uLeft;
        tubeVertices[i++] = vBottom; // 2
        tubeVertices[i++] = centerX;
        tubeVertices[i++] = bottomY;
        i++;
        tubeVertices[i++] = uMid;
        tubeVertices[i++] = vBottom; // 3
        // right quad
        tubeVertices[i++] = centerX;
        tubeVertices[i++] = topY;
        i++;
        tubeVertices[i++] = uMid;
        tubeVertices[i++] = vTop; // 0
        tubeVertices[i++] = centerX;
        tubeVertices[i++] = bottomY;
        i++;
        tubeVertices[i++] = uMid;
        tubeVertices[i++] = vBottom; // 1
        tubeVertices[i++] = rightX;
        tubeVertices[i++] = bottomY;
        i++;
        tubeVertices[i++] = uRight;
        tubeVertices[i++] = vBottom; // 2
        tubeVertices[i++] = rightX;
        tubeVertices[i++] = topY;
        i++;
        tubeVertices[i++] = uRight;
        tubeVertices[i++] = vTop; // 3

        // restore the line texture coordinates used while rendering
        uLeft = region.getU();
        uRight = region.getU2();
        uMid = (uLeft + uRight) / 2.0f;
        vTop = region.getV();
        vBottom = region.getV2();
        image = new PulseButton(this.game, "elements/candyimage", this.game.designWidth * 0.666f, this.game.designHeight - this.game.designWidth * 0.25f, 48.45f, 34);
    }

    // 0..1
    private float phase = 0;
    private float centerX;
    private float leftX;
    private float rightX;
    private float topY;
    private float bottomY;
    private float uLeft;
    private float uRight;
    private float uMid;
    private float vTop;
    private float vBottom;
    private Texture lineTexture;
    private Texture tubeTexture;
    private float vertices[] = new float[8 * 5]; // 8 vertices: x, y, color, u, v
    private float baseVertices[] = new float[8 * 5];
    private float tubeVertices[] = new float[8 * 5];

    @Override
    public final void render(float delta)
    {
        // determine phase given goal collected
        int state = screen.board.mode;
        if (state == WindowMode.PLAYING || state == WindowMode.NIGHT_EFFECT ||
                state == WindowMode.FINALE)
        {
            GoalCollector goals = screen.board.collector;
            float newPhase = 0;
            // Progress counts out of 9, clamped to 0..1. For example, 3 collected gives 0.333.
            if (goals.collected >= 9)
            {
                newPhase = 1;
            } else if (goals.collected < 0)
            {
                newPhase = 0;
            } else
            {
                newPhase = goals.collected / 9.0f;
            }
            // drop at once when progress goes down
            if (newPhase < phase)
            {
                phase = newPhase;
            }
            // grow at a fixed rate
            if (newPhase > phase)
            {
                // Grows at 2 per second, so an empty ribbon fills in half a second.
                phase += delta * 2;
            }

            // start from the base vertices
            System.arraycopy(baseVertices, 0, vertices, 0, baseVertices.length);
            // The stages below edit vertices in place, so each frame starts from the untouched
            // copy. end runs from 0 to 120 as phase runs from 0 to 1.
            float end = 60 * 2 * phase;
            // stage boundaries: end reaches 5, 50 and 95
            final float crawlEnd = 0.041666668f;
            final float leftEnd = 0.41666666f;
            final float rightEnd = 0.7916667f;
            if (phase < crawlEnd)
            {
                // crawl
                float p = (end + 40) / 45;
                // p goes from 40/45 ≈ 0.89 at end 0 to 1 at end 5. Vertex 2 descends the left edge
                // and vertex 3 follows it. Only the 20 floats of the left quad are passed.
                float dy = topY - bottomY;
                vertices[11] = topY - dy * p;
                dy = vTop - vBottom;
                vertices[14] = vTop - dy * p;
                // copy to end
                vertices[15] = vertices[10];
                vertices[16] = vertices[11];
                vertices[18] = vertices[13];
                vertices[19] = vertices[14];
                screen.batch.draw(lineTexture, vertices, 0, 4 * 5);
            } else if (phase < leftEnd)
            {
                // left to central
                float p = (end - 5) / 45;
                // p goes from 0 to 1 as end goes from 5 to 50. Vertex 3 moves from leftX toward
                // the centre, and its u moves from uLeft to uMid.
                vertices[15] = leftX + length * p * screen.scale / 2.0f;
                float dx = (uMid - uLeft);
                vertices[18] = uLeft + dx * p;
                screen.batch.draw(lineTexture, vertices, 0, 4 * 5);
            } else if (phase < rightEnd)
            {
                // central to right
                float p = (end - 50) / 45;
                // The left quad is whole now. Vertex 6 moves right from the centre and vertex 7
                // follows it, so all 40 floats are passed.
                vertices[30] = centerX + length * p * screen.scale / 2.0f;
                vertices[33] = uMid + (uRight - uMid) * p;
                // copy to end
                vertices[35] = vertices[30];
                vertices[36] = vertices[31];
                vertices[38] = vertices[33];
                vertices[39] = vertices[34];
                screen.batch.draw(lineTexture, vertices, 0, 5 * 8);
            } else
            {
                // right edge up to the top
                float p = (end - 95) / 25;
                // Vertex 7 rises from bottomY. At phase 1, end is 120 and p is 1, so it reaches topY.
                float dy = topY - bottomY;
                vertices[36] = bottomY + dy * p;
                dy = vTop - vBottom;
                vertices[39] = vBottom + dy * p;
                screen.batch.draw(lineTexture, vertices, 0, 5 * 8);
            }
            screen.batch.draw(tubeTexture, tubeVertices, 0, 5 * 8);
            // munchie
            image.render(delta);
        }
    }
}
