/*
 * Confirms a purchase. It starts from MessageWindow's empty constructor and builds its own dimmer,
 * fireworks effect, a "You_bought" text with the quantity on a second line, a box sized to that
 * text, the tool's small icon and a close button that pops the dialog.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.PowerUp;
import com.solvilix.editor.BoardScreen;
import com.solvilix.effects.EffectConfig;
import com.solvilix.effects.EffectType;
import com.solvilix.effects.SparkleEmitter;

final class PurchaseWindow extends MessageWindow {

	PurchaseWindow(final BoardScreen screen, final PowerUp tool, final int quantity) {

		super(screen);

		final float cX = width / 2, cY = height / 2;

		addDimmer();

		addChild(new SparkleEmitter(screen, new EffectConfig(EffectType.FIREWORKS, cX, cY)));

		final TextLabel text =
			new TextLabel(
				screen, GameApp.translate("You_bought") + "\n" + String.valueOf(quantity),
				new Color(0x5B3611FF), cX, cY, 40, 1);

		// h must be known before the close button is placed, because that button sits at cY + h /
		// 2 - 13, just inside the box's top edge.
		final float h = 100 + text.textHeight / this.context.scale;
		addMessageBox(cX, cY, h);

		addChild(text);

		// @formatter:off
		switch (tool) {
			// Each icon sits at cX + 35, cY - 22, beside the quantity on the second text line, and
			// any other PowerUp adds no icon.
			case Sword       -> addChild(new ImageWidget(screen, "windows/things/t1_little", cX + 35, cY - 22, 35, 35));
			case LineSplash  -> addChild(new ImageWidget(screen, "windows/things/t2_little", cX + 35, cY - 22, 35, 35));
			case Rainbow     -> addChild(new ImageWidget(screen, "windows/things/t3_little", cX + 35, cY - 22, 35, 35));
			case Shuffle     -> addChild(new ImageWidget(screen, "windows/things/t4_little", cX + 35, cY - 22, 35, 35));
			default          -> { }
		}
		// @formatter:on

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
	}
}
