/*
 * Announces a reward. It loads a sound, then builds a dimmer, a fireworks effect, a message box
 * sized from placeholder text, either a coin icon with rewardText or a tool icon, and a close
 * button that pops the dialog. The sound is held until the first update plays it.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.PowerUp;
import com.solvilix.editor.LevelScreen;
import com.solvilix.effects.EffectConfig;
import com.solvilix.effects.EffectType;
import com.solvilix.effects.SparkleEmitter;

final class ReceivedItemWindow extends MessageWindow {

	/**
	 * Holds the loaded sound until the first update plays it, and is null from then on.
	 */
	private com.badlogic.gdx.audio.Sound wowSound;

	ReceivedItemWindow(final SceneManager screen, final PowerUp tool, final String rewardText) {

		super(screen);

		final float cX = width / 2, cY = height / 2;

		// The cast requires screen to be a LevelScreen, and any other SceneManager throws
		// ClassCastException.
		wowSound = ((LevelScreen) screen).game.loadSound("sound/wow.mp3");

		addDimmer();

		addChild(new SparkleEmitter(screen, new EffectConfig(EffectType.FIREWORKS, cX, cY)));

		// The box height is taken once from this two-line placeholder "You_got\n1", so later
		// changes to text.text do not resize the box.
		final TextLabel text =
			new TextLabel(
				screen, GameApp.translate("You_got") + "\n" + 1,
				new Color(0x5B3611FF), cX, cY, 40, Align.center);

		final float h = 100 + text.textHeight / this.context.scale;
		addMessageBox(cX, cY, h);

		addChild(text);

		// A null tool means a coin reward, and rewardText is shown as the amount.
		if (tool == null) {
			// With a coin reward, the coin sits at cX + 35 beside the amount on the second line.
			addChild(new ImageWidget(screen, "windows/shop/1coin", cX + 35, cY - 22, 30, 35));
			text.text = GameApp.translate("You_got") + "\n"
					+ rewardText;
		} else {
			// @formatter:off
			switch (tool) {
				// With a tool, the icon is centred on cX and the second text line is left empty
				// below, so the icon takes the number's place.
				case Sword       -> addChild(new ImageWidget(screen, "windows/things/t1_little", cX, cY - 22, 35, 35));
				case LineSplash  -> addChild(new ImageWidget(screen, "windows/things/t2_little", cX, cY - 22, 35, 35));
				case Rainbow     -> addChild(new ImageWidget(screen, "windows/things/t3_little", cX, cY - 22, 35, 35));
				case Shuffle     -> addChild(new ImageWidget(screen, "windows/things/t4_little", cX, cY - 22, 35, 35));
				default          -> { }
			}
			// @formatter:on

			text.text = GameApp.translate("You_got") + "\n";
		}

		addChild(new BaseButton(screen, "windows/close", cX + 174,
				cY + h / 2 - 13, 52, 52) {
			@Override
			protected final void onClick() {
				game.popScreen();
			}
		});
	}

	@Override
	public final void update(final float delta, final Boolean top) {
		visible = top;
		render(delta);

		// the sound plays once, on the first update
		if (wowSound != null) {
			GameApp.playSound(wowSound);
			// Clearing the reference is what stops later updates from playing the sound again.
			wowSound = null;
		}
	}
}
