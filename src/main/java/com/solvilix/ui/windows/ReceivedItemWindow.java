package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.engine.scenes.Scene;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.Game;
import com.solvilix.game.model.Tool;
import com.solvilix.editor.LevelScreen;
import com.solvilix.game.screens.effects.EffectSpec;
import com.solvilix.game.screens.effects.EffectType;
import com.solvilix.game.screens.effects.EffectWidget;

final class ReceivedItemWindow extends MessageWindow {

	/**
	 * Set to null once it has played, so the sound plays a single time.
	 */
	private com.badlogic.gdx.b.b wowSound;

	ReceivedItemWindow(final Scene screen, final Tool tool, final String thing) {

		super(screen);

		final float cX = width / 2, cY = height / 2;

		// The Scene must be a LevelScreen, or the cast throws.
		wowSound = ((LevelScreen) screen).app.loadSound("sound/wow.mp3");

		initLayout();

		addWidget(new EffectWidget(screen, new EffectSpec(EffectType.CELEBRATION, cX, cY)));

		final TextLabel text =
			new TextLabel(
				screen, Game.localize("You_got") + "\n" + 1,
				new Color(0x5B3611FF), cX, cY, 40, 1);

		// h is measured from the initial "You_got\n1" text. The text replaced below does not
		// resize the box.
		final float h = 100 + text.textHeight / this.screen.density;
		addMessageBox(cX, cY, h);

		addWidget(text);

		// A null tool means a coin reward, and thing is shown as the amount.
		if (tool == null) {
			addWidget(new ImageWidget(screen, "windows/shop/1coin", cX + 35, cY - 22, 30, 35));
			text.text = Game.localize("You_got") + "\n"
					+ thing;
		} else {
			// @formatter:off
			switch (tool) {
				case Sword       -> addWidget(new ImageWidget(screen, "windows/things/t1_little", cX, cY - 22, 35, 35));
				case LineSplash  -> addWidget(new ImageWidget(screen, "windows/things/t2_little", cX, cY - 22, 35, 35));
				case Rainbow     -> addWidget(new ImageWidget(screen, "windows/things/t3_little", cX, cY - 22, 35, 35));
				case Shuffle     -> addWidget(new ImageWidget(screen, "windows/things/t4_little", cX, cY - 22, 35, 35));
				default          -> { }
			}
			// @formatter:on

			text.text = Game.localize("You_got") + "\n";
		}

		addWidget(new BaseButton(screen, "windows/close", cX + 174,
				cY + h / 2 - 13, 52, 52) {
			@Override
			protected final void onClick() {
				game.closeDialog();
			}
		});
	}

	@Override
	public final void update(final float delta, final Boolean regained) {
		visible = regained;
		render(delta);

		// the sound plays once, on the first update
		if (wowSound != null) {
			Game.playSound(wowSound);
			wowSound = null;
		}
	}
}
