/*
 * Draws short-lived jagged lightning strips along one board row or column, with bolts taken from a
 * pool. spawn restarts an active bolt on the same row or column, or obtains one with a delay.
 * update counts each delay up, plays the sound when it reaches zero, redraws the bolt with a fresh
 * random path every frame and frees it when its time is up; clear frees all at once. Each bolt
 * draws its strip as a run of textured quads from one reused vertex array.
 */
package com.solvilix.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;
import com.solvilix.editor.BoardScreen;

public final class LightningEffect
{
    public final class Bolt implements Pool.Poolable
    {
        /**
         * One quad of four vertices, each x, y, packed colour, u, v, refilled and submitted once
         * per segment.
         */
        float[] vertices;
        /**
         * For a vertical bolt startPos and endPos bound the path along x, while lowerBound and
         * upperBound hold its drift inside the row; otherwise lowerBound and upperBound bound the
         * path along y, while startPos and endPos hold the drift inside the column.
         */
        float startPos;
        float endPos;
        float lowerBound;
        float upperBound;
        /**
         * Half a cell: both the step between segments and the length of each quad.
         */
        final float segmentLength;
        /**
         * update uses only their sum, 1.1 seconds, as the time a bolt stays visible.
         */
        final float fadeInTime = 0.6f;
        final float fadeOutTime = 0.5f;
        public boolean vertical;
        int index;
        public float delay = 0;
        public boolean visible;
        final float wobble = 0.5f;
        com.badlogic.gdx.graphics.g2d.TextureRegion region;

        /**
         * Reads game from the enclosing effect, so it works only after that is set; the pool calls
         * it lazily from obtain, and spawn then calls reset to set the bounds.
         */
        Bolt()
        {
            vertical = true;
            vertices = new float[4 * 5]; // 4 vertices: x, y, color, u, v
            region = game.atlas.findRegion("elements/lightning");
            segmentLength = game.cellSize * 0.5f;
            startPos = game.columnToX(0) - segmentLength;
            endPos = game.columnToX(Game.boardWidth);
        }

        public final void draw()
        {
            float halfWidth = game.cellSize * 0.3f;
            float opaque = Color.WHITE.toFloatBits();
            float transparent = new Color(1, 1, 1, 0).toFloatBits();
            if (vertical)
            {
                // Start height inside row index: rowToY(index + 0.1) plus a random part of up to
                // 0.8 cell.
                float begin = game.rowToY(index + 0.1f) + MathUtils.random() * game.cellSize
                        * 0.8f;
                boolean first = true;
                // Begins a random 0 to half a cell before startPos and adds segments while their
                // left end is below endPos.
                for (float i = startPos - MathUtils.random() * 0.5f * game.cellSize; i < endPos; i += segmentLength)
                {
                    float sideStep = 0.0f;
                    // Below lowerBound only positive steps are taken, above upperBound only
                    // negative ones, otherwise both; wobble * 0.5 caps a step at a quarter cell.
                    // With cellSize 80 and a random 0.9 in range, sideStep is 0.25 * 0.8 = 0.2 and
                    // shift is 16.
                    if (begin < lowerBound)
                    {
                        sideStep = wobble * 0.5f * MathUtils.random();
                    } else if (begin > upperBound)
                    {
                        sideStep = -wobble * 0.5f * MathUtils.random();
                    } else
                    {
                        sideStep = wobble * 0.5f * (MathUtils.random() - 0.5f) * 2.0f;
                    }
                    float shift = sideStep * game.cellSize;

                    // Vertex order is left top, left bottom, right bottom, right top. Only the
                    // right pair is shifted, so each quad is a slanted strip halfWidth on each side
                    // of the path, 0.6 cell thick in all.
                    vertices[0] = i;
                    vertices[1] = begin + halfWidth;
                    vertices[2] = opaque;
                    vertices[5 + 0] = i;
                    vertices[5 + 1] = begin - halfWidth;
                    vertices[5 + 2] = opaque;
                    vertices[10 + 0] = i + segmentLength;
                    vertices[10 + 1] = begin + shift - halfWidth;
                    vertices[10 + 2] = opaque;
                    vertices[15 + 0] = i + segmentLength;
                    vertices[15 + 1] = begin + shift + halfWidth;
                    vertices[15 + 2] = opaque;
                    // texture coordinates
                    vertices[3] = region.getU();
                    vertices[4] = region.getV2();
                    vertices[5 + 3] = region.getU();
                    vertices[5 + 4] = region.getV();
                    vertices[10 + 3] = region.getU2();
                    vertices[10 + 4] = region.getV();
                    vertices[15 + 3] = region.getU2();
                    vertices[15 + 4] = region.getV2();

                    // The first segment's left pair and the right pair of a segment ending past
                    // endPos are made transparent, so vertex colour blending fades both ends of
                    // the strip.
                    if (first)
                    {
                        first = false;
                        vertices[2] = transparent;
                        vertices[5 + 2] = transparent;
                    }
                    if (vertices[10] > endPos)
                    {
                        vertices[5 * 2 + 2] = transparent;
                        vertices[5 * 3 + 2] = transparent;
                    }

                    game.batch.draw(region.getTexture(), vertices, 0, 4 * 5);
                    // The next segment starts at this one's shifted end, so the strip stays
                    // connected.
                    begin += shift;
                }
            } else
            {
                // Same construction turned a quarter: the path runs along y and drifts in x inside
                // column index, starting at columnToX(index + 0.1) plus up to 0.8 cell.
                float begin = game.columnToX(index + 0.1f) + MathUtils.random()
                        * game.cellSize * 0.8f;
                boolean first = true;
                for (float i = lowerBound - MathUtils.random() * 0.5f * game.cellSize; i < upperBound; i += segmentLength)
                {
                    float sideStep = 0.0f;
                    if (begin < startPos)
                    {
                        sideStep = wobble * 0.5f * MathUtils.random();
                    } else if (begin > endPos)
                    {
                        sideStep = -wobble * 0.5f * MathUtils.random();
                    } else
                    {
                        sideStep = wobble * 0.5f * (MathUtils.random() - 0.5f) * 2.0f;
                    }
                    sideStep *= game.cellSize;

                    // Vertex order here is left bottom, right bottom, right top, left top, with
                    // the top pair shifted by sideStep.
                    vertices[0] = begin - halfWidth;
                    vertices[1] = i;
                    vertices[2] = opaque;
                    vertices[5 + 0] = begin + halfWidth;
                    vertices[5 + 1] = i;
                    vertices[5 + 2] = opaque;
                    vertices[10 + 0] = begin + sideStep + halfWidth;
                    vertices[10 + 1] = i + segmentLength;
                    vertices[10 + 2] = opaque;
                    vertices[15 + 0] = begin + sideStep - halfWidth;
                    vertices[15 + 1] = i + segmentLength;
                    vertices[15 + 2] = opaque;
                    // texture coordinates
                    vertices[3] = region.getU();
                    vertices[4] = region.getV2();
                    vertices[5 + 3] = region.getU();
                    vertices[5 + 4] = region.getV();
                    vertices[10 + 3] = region.getU2();
                    vertices[10 + 4] = region.getV();
                    vertices[15 + 3] = region.getU2();
                    vertices[15 + 4] = region.getV2();

                    if (first)
                    {
                        first = false;
                        vertices[2] = transparent;
                        vertices[5 + 2] = transparent;
                    }
                    if (vertices[10 + 1] > upperBound)
                    {
                        vertices[5 * 2 + 2] = transparent;
                        vertices[5 * 3 + 2] = transparent;
                    }

                    game.batch.draw(region.getTexture(), vertices, 0, 4 * 5);
                    begin += sideStep;
                }
            }
        }

        @Override
        public final void reset()
        {
            // Called by the pool on free: hides the bolt and clears its delay; orientation, index
            // and bounds stay until the next reset.
            visible = false;
            delay = 0;
        }

        /**
         * The drift bounds sit 0.2 and 0.8 of the way across cell index, in y for a vertical bolt
         * and in x otherwise.
         */
        public final void reset(boolean vertical, int index, float delay)
        {
            this.vertical = vertical;
            this.index = index;
            if (this.vertical)
            {
                startPos = game.columnToX(0);
                endPos = game.columnToX(Game.boardWidth);
                lowerBound = game.rowToY(index + 0.2f);
                upperBound = game.rowToY((index + 1) - 0.2f);
            } else
            {
                startPos = game.columnToX(index + 0.2f);
                endPos = game.columnToX((index + 1) - 0.2f);
                lowerBound = game.rowToY(0);
                upperBound = game.rowToY(Game.boardHeight);
            }
            // The delay is stored negated and counted up by update: 0.3 becomes -0.3 and the sound
            // plays 0.3 seconds later, while 0 becomes -0.0, which is not below 0, so the sound
            // plays here and update does not play it again.
            this.delay = -delay;
            if (this.delay >= 0)
            {
                playSound();
            }
        }

        public final void playSound()
        {
            // Sound.stop halts every playing instance of sfx, so bolts that overlap restart one
            // lightning sound instead of stacking it.
            if (game.board.soundOn && sfx != null)
            {
                sfx.stop();
                GameApp.playSound(sfx);
            }
        }
    }

    BoardScreen game;
    com.badlogic.gdx.audio.Sound sfx;

    public LightningEffect(BoardScreen game)
    {
        this.game = game;
        activeBolts = new Array<Bolt>();
        sfx = game.lightningSound;
    }

    public final void spawn(boolean vertical, int index, float delay)
    {
        // see if we have one waiting at this index
        Bolt bolt = null;
        // A bolt of the same orientation and index is restarted rather than doubled, with no
        // delay, so its sound plays now and its visible time starts over.
        for (Bolt b : activeBolts)
        {
            if (b.vertical == vertical && b.index == index)
            {
                bolt = b;
                break;
            }
        }
        if (bolt == null)
        {
            bolt = boltPool.obtain();
            bolt.reset(vertical, index, delay);
            activeBolts.add(bolt);
        } else
        {
            bolt.reset(vertical, index, 0.0f);
        }
    }

    public final void clear()
    {
        // Walks backwards so removeIndex does not shift entries not yet visited; free calls the
        // bolt's reset, which hides it.
        for (int i = activeBolts.size - 1; i >= 0; --i)
        {
            Bolt bolt = activeBolts.get(i);
            boltPool.free(bolt);
            activeBolts.removeIndex(i);
        }
    }

    /**
     * Counts each bolt's negative delay up to zero and plays its sound when it gets there. From
     * then on the bolt is drawn, with a new path every frame, for fadeInTime + fadeOutTime seconds
     * and then freed.
     */
    public final void update(float delta)
    {
        for (int i = activeBolts.size - 1; i >= 0; --i)
        {
            Bolt bolt = activeBolts.get(i);
            // waiting is read before delta is added, so the sound plays only on the frame the
            // delay crosses zero.
            boolean waiting = bolt.delay < 0;
            bolt.delay += delta;
            if (bolt.delay < 0)
            {
                continue;
            }
            if (waiting)
            {
                bolt.playSound();
            }
            // With a 60 frame per second delta, a bolt spawned with no delay is drawn for about 66
            // frames and then freed.
            bolt.visible = bolt.delay <= bolt.fadeInTime + bolt.fadeOutTime;
            if (bolt.visible)
            {
                bolt.draw();
            } else
            {
                boltPool.free(bolt);
                activeBolts.removeIndex(i);
            }
        }
    }

    public final Pool<Bolt> boltPool = new Pool<Bolt>()
            {
                @Override
                protected final Bolt newObject()
                {
                    return new Bolt();
                }
            };
    public final Array<Bolt> activeBolts;
}
