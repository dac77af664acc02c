package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.solvilix.core.animation.Animation;
import com.solvilix.view.Dialog;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.BreathingButton;
import com.solvilix.ui.InertWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.Game;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.LevelScreen;

/**
 * Dialog shown when a level is failed. It stops the tracker, plays the lose sound if sound is on,
 * and offers close, replay and level list, plus a no-ads button while ads are shown.
 */
final class LevelFailWindow extends Dialog {

	final Game levelProfile;
	final GameApp app;

	LevelFailWindow(final BoardScreen screen) {

		super(screen);

		final float cX = width / 2, cY = height / 2;

		levelProfile = screen.board;
		app = screen.app;
		app.controller.failLevel();
		if (levelProfile.soundOn)
			GameApp.playSound(app.loadSound("sound/lose.mp3"));

		addDimmer();
		addChild(new NinePatchPanel(screen, "windows/message_box", cX, cY - 10, 307, 282, 100));

		addChild(new NinePatchPanel(screen, "windows/common/orange_rounded_corners", cX, cY + 35, 231, 90, 15));
		addChild(new TextLabel(screen, GameApp.translate("Level") + " "
				+ levelProfile.getLevelProgressText() + "\n" + GameApp.translate("NotComplete"), new Color(0x8C5519FF), cX, cY + 35, 36, Align.center));

		addChild(new BaseButton(screen, "windows/close", cX + 171 - 35, cY + 134 - 10, 52, 52) {
			@Override
			protected final void onClick() {
				// Board input is blocked before leaving so the board takes no moves during the
				// switch; it is cleared again at the end of the constructor.
				screen.moveMeter.inputBlocked = true;
				game.popScreen();
				app.showScreen(LevelScreen.class);
			}
		});

		final float w = 70, y = cY - 71;

		// True only while ads are shown: not removed by the purchase, and on in this build. Only
		// then is the no-ads button added, which takes the left slot.
		final boolean showsAds = !levelProfile.adsDisabled && Game.isAdsEnabled();

		// With w = 70 and no ads, the offset is -42 + 10 = -32, so replay sits at cX + 48 and
		// the level list at cX - 52. With ads, the buttons sit at cX + 80, cX and cX - 80.
		addChild(new BreathingButton(screen, "windows/fail/replay", cX + 80 - (showsAds ? 0 : w * .6f) + (showsAds ? 0 : w / 7), y, w) {
			@Override
			protected final void onClick() {
				screen.moveMeter.inputBlocked = true;
				levelProfile.restartLevel();
				app.showScreen(BoardScreen.class);
			}
		});

		addChild(new BaseButton(screen, "windows/settings/levels", cX - (showsAds ? 0 : w * .6f) - (showsAds ? 0 : w / 7), y, w, w) {
			@Override
			protected final void onClick() {
				game.screens.clear();
				app.showScreen(LevelScreen.class);
			}
		});

		if (showsAds)
			addChild(new BaseButton(screen, "menu/noads", cX - 80, y + 1, 68, 68) {
				@Override
				public final void onClick() {
					app.showNoAdsPurchase();
				}
			});

		addChild(new InertWidget(screen) {

			final Animation animation = Animation.current.createAnimation(1, LevelFailWindow.this.scale * 1.3f, LevelFailWindow.this.screenWidth * 0.15f,
					LevelFailWindow.this.screenHeight / 2 + LevelFailWindow.this.scale * 90);

			@Override
			public final void render(float delta) {
				animation.draw(game.batch, delta);
			}
		});

		addChild(new InertWidget(screen) {

			TextureRegion tearTexture = screen.atlas.findRegion("windows/fail/tear");
			final float x = LevelFailWindow.this.screenWidth * 0.31f;
			final float y = LevelFailWindow.this.screenHeight / 2 + LevelFailWindow.this.scale * 200;
			final float w = tearTexture.getRegionWidth() * LevelFailWindow.this.scale * 0.5f;
			final float h = tearTexture.getRegionHeight() * LevelFailWindow.this.scale * 0.5f;

			@Override
			public final void render(float delta) {
				// the tear bobs up and down over time
				game.batch.draw(tearTexture, x, y + com.badlogic.gdx.math.MathUtils.sin(LevelFailWindow.this.time * 5) * LevelFailWindow.this.scale * 3, w, h);
			}
		});

		// Input is re-enabled only after every widget exists; the replay and close buttons set it
		// back to true before switching screens.
		screen.moveMeter.inputBlocked = false;
	}

	@Override
	public final void update(float delta, Boolean top) {
		// Time accumulates here and drives the tear's bobbing phase (time * 5).
		time += delta;
		visible = top;
		render(delta);
	}

	@Override
	public final boolean handleBack() {
		// Unlike the close button, Back switches screens without closing the dialog or blocking
		// input.
		app.showScreen(LevelScreen.class);
		return false;
	}
}
