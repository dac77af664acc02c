/*
 * Runs an animated character widget that moves between up to eight animation slots. The
 * constructor builds the slots, among them a spin and a frame-reversed copy of it. render draws
 * the current slot, picks the next one from a weighted table when it finishes, and starts or flips
 * a spin when a BoardScreen reports a swap offset or touched column. setAnimation and swapSpin
 * keep index and current in step, and touchUp plays a short slot and a sound on a tap near the top
 * centre.
 */
package com.solvilix.effects;

import com.solvilix.core.animation.Animation;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.Widget;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;
import com.solvilix.editor.BoardScreen;

public final class CharacterActor extends Widget
{
    /**
     * While false, render draws nothing, but render sets it back to true whenever the screen stack
     * is empty.
     */
    public boolean animating = true;
    /**
     * Slot number of current: it selects the stepTable row for the next pick, and touchUp ignores
     * taps while it is 7.
     */
    private int index = 0;
    public Animation animations[] = new Animation[8];
    public Animation current = null;
    /**
     * Square tap area set in the constructor, one third of the screen width on each side, starting
     * at x = width / 3 with its top edge at screenHeight; on 720 by 1280 it spans x 240 to 480 and
     * y 1040 to 1280.
     */
    private com.badlogic.gdx.math.Rectangle hitArea = new com.badlogic.gdx.math.Rectangle();
    // weights for picking the next animation after each one
    private final int[][] stepTable = new int[][] {
            {
                    9, 0, 0, 0, 2, 0, 0, 0
            },
            {
                    0, 9, 0, 0, 2, 0, 0, 0
            },
            {
                    0, 9, 0, 0, 2, 0, 0, 0
            },
            {
                    9, 0, 0, 0, 2, 0, 0, 0
            },
            {
                    1, 1, 0, 0, 0, 0, 0, 0
            },
            {
                    1, 1, 0, 0, 0, 0, 0, 0
            },
            {
                    1, 1, 0, 0, 0, 0, 0, 0
            },
            {
                    0, 0, 0, 0, 0, 0, 0, 1
            }
    };

    /**
     * skipPlay leaves slots 6 and 7 null, and scale only sizes and places slot 7.
     */
    public CharacterActor(SceneManager game, boolean skipPlay, float scale)
    {
        super(game);
        final int spinFirst = 15;
        final int spinLast = 33;
        // Uses frames spinFirst to spinLast of the spin. Slot 2 plays it forward, and slot 3 plays the
        // reversed copy.
        Animation spin = Animation.current.createAnimation(4, game.scale * 0.96f, game.screenWidth * 0.36f, game.screenHeight - 175 * game.scale).slice(spinFirst,
                spinLast);
        Animation reversed = spin.slice(0, spinLast - spinFirst);
        // play the copy backwards
        final int last = reversed.frames.length - 1;
        // Swaps frame i with frame last - i up to the middle; with an odd count the middle frame
        // stays put.
        for (int i = 0; i < reversed.frames.length / 2; ++i)
        {
            float t[] = reversed.frames[i];
            reversed.frames[i] = reversed.frames[last - i];
            reversed.frames[last - i] = t;
        }
        animations[0] = Animation.current.createAnimation(3, game.scale, game.screenWidth * 0.35f, game.screenHeight - 180 * game.scale);
        // Slot 1 is slot 0's animation reflected across the screen width; stepTable sends the
        // forward spin in slot 2 on to slot 1 and the reversed spin in slot 3 on to slot 0.
        animations[1] = Animation.current.createAnimation(3, game.scale, game.screenWidth * 0.35f, game.screenHeight - 180 * game.scale).reflect(
                game.screenWidth);
        animations[2] = spin;
        animations[3] = reversed;
        animations[4] = Animation.current.createAnimation(5, game.scale * 1.05f, game.screenWidth * 0.33f, game.screenHeight - 180 * game.scale);
        // Frames 70 to 85 of slot 4, the slot touchUp plays on a tap.
        animations[5] = animations[4].slice(70, 85);
        if (skipPlay)
        {
            animations[6] = null;
            animations[7] = null;
        } else
        {
            animations[6] = Animation.current.createAnimation(6, game.scale, game.screenWidth * 0.35f, game.screenHeight - 180 * game.scale);
            animations[6] = animations[6].slice(0, 44);
            animations[7] = Animation.current.createAnimation(7, game.scale * 0.55f * scale,
                    (game.screenWidth) * (0.5f - 0.0825f * scale),
                    game.screenHeight * 0.5f + (257 + 5) * game.scale * scale);
            animations[7] = animations[7].slice(0, 199);
        }
        current = null;
        setAnimation(0);
        // input area
        hitArea.set(game.screenWidth / 3, game.screenHeight - (game.screenWidth / 3), game.screenWidth / 3, game.screenWidth / 3);
        // audio
        tapCount = 0;
        chirp = game.assets.get("sound/murr.mp3", com.badlogic.gdx.audio.Sound.class);
    }

    private int tapCount;
    private com.badlogic.gdx.audio.Sound chirp;

    @Override
    public final void render(float delta)
    {
        if (game.screens.isEmpty())
        {
            animating = true;
        }
        if (animating)
        {
            current.draw(game.batch, delta);
            // randomize next
            if (current.finished)
            {
                // Weighted pick: weights along the row are subtracted until the remainder no
                // longer reaches the current weight. total is the row sum.
                final int[] row = stepTable[index];
                int total = 0;
                for (int weight : row)
                {
                    total += weight;
                }
                // Row 0 is 9,0,0,0,2,0,0,0, so total is 11: a roll of 0 to 8 is below the first
                // weight and picks slot 0, while a roll of 10 drops to 1 after slot 0, passes the
                // three zero weights because 1 >= 0, and stops at slot 4 because 1 < 2.
                int roll = Game.randomInt(total);
                int newIndex = 0;
                while (roll >= stepTable[index][newIndex])
                {
                    roll -= stepTable[index][newIndex];
                    ++newIndex;
                }
                // A null slot is ignored by setAnimation, which then keeps the finished animation
                // as current.
                setAnimation(newIndex);
            }
            // handle ui positioning
            int dx = 0;
            int touchCol = 0;
            // Values are read only when game is exactly a BoardScreen, not a subclass; an
            // exception while reading is swallowed and keeps whatever was read so far.
            try
            {
                // Current playing?
                if (game.getClass() == BoardScreen.class)
                {
                    BoardScreen board = (BoardScreen) (game);
                    touchCol = board.touchCol;
                    dx = board.swapDx;
                }
            }
            catch (Exception ignored)
            {
            }
            // Only the sum is tested: 0 means no input, below half the board width leads toward
            // slot 0, anything else toward slot 1.
            dx += touchCol;
            if (dx != 0)
            {
                // From slot 1 this starts the reversed spin, and a running forward spin flips to
                // the reversed one; in slot 0 or slot 3 nothing changes.
                if (dx < Game.boardWidth / 2)
                {
                    boolean ok = (current == animations[1])
                            || (current == animations[2]);
                    if (ok)
                    {
                        if (isSpinning())
                        {
                            swapSpin();
                        } else
                        {
                            setAnimation(3);
                        }
                    }
                } else
                {
                    // Mirror of the branch above: from slot 0 the forward spin starts, and a
                    // running reversed spin flips to the forward one.
                    boolean ok = (current == animations[0])
                            || (current == animations[3]);
                    if (ok)
                    {
                        if (isSpinning())
                        {
                            swapSpin();
                        } else
                        {
                            setAnimation(2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Null slots, such as 6 and 7 after skipPlay, leave index and current unchanged; any other
     * slot restarts from frame 0.
     */
    public final void setAnimation(int index)
    {
        if (animations[index] != null)
        {
            this.index = index;
            current = animations[this.index];
            current.start(0, false);
        }
    }

    private boolean isSpinning()
    {
        return (current == animations[2]) || (current == animations[3]);
    }

    /**
     * Starts the other spin at frames.length - i, where i is the frame the old spin reached, so
     * the pose carries on backwards from the same point; if the new spin has 18 frames, leaving at
     * frame 5 starts it at frame 13.
     */
    private void swapSpin()
    {
        if (current == animations[2])
        {
            int i = current.currentFrame();
            index = 3;
            current = animations[index];
            current.start(current.frames.length - i, false);
        } else if (current == animations[3])
        {
            int i = current.currentFrame();
            index = 2;
            current = animations[index];
            current.start(current.frames.length - i, false);
        }
    }

    @Override
    public final void touchDown(float x, float y)
    {
    }

    @Override
    public final void touchUp(float x, float y)
    {
        // Taps are ignored while slot 7 plays, so a tap never cuts it short.
        if (index != 7)
        {
            if (hitArea.contains(x, y))
            {
                tapCount += 1;
                // tapCount goes from 0 to 1 and is reset at once, so every tap in hitArea triggers
                // slot 5.
                if (tapCount > 0)
                {
                    tapCount = 0;
                    setAnimation(5);
                    // Only the sound depends on this flag; slot 5 starts either way.
                    if (game.game.state.soundOn)
                    {
                        GameApp.playSound(chirp);
                    }
                }
            }
        }
    }

    @Override
    public final void touchDragged(float x, float y)
    {
    }
}
