package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;

/**
 * Base for simple message boxes. The message-less constructor builds nothing, leaving subclasses
 * to call addDimmer and addMessageBox themselves.
 */
public class MessageWindow extends Dialog {

	public MessageWindow(final SceneManager screen) {
		super(screen);
	}

	public MessageWindow(final SceneManager screen, final String message) {
		super(screen);

		final float cX = width / 2, cY = height / 2;

		addDimmer();

		final TextLabel text =
			new TextLabel(
				screen, message, new Color(0x5B3611FF), cX, cY, 35,
				Align.center);

		// The box grows with the text. For example, textHeight 90 at scale 1.5 gives h = 160.
		final float h = 100 + text.textHeight / this.context.scale;
		addMessageBox(cX, cY, h);

		addChild(text);

		// The close button follows the box's top edge, so it moves with h.
		addChild(new BaseButton(screen, "windows/close", cX + 174,
				cY + h / 2 - 13, 52, 52) {
			@Override
			protected final void onClick() {
				game.popScreen();
			}
		});
	}

	/**
	 * The box is always 380 wide; only its height varies.
	 */
	public final void addMessageBox(final float cX, final float cY, final float h) {
		addChild(new NinePatchPanel(context, "windows/message_box", cX, cY, 380, h, 100));
	}

	@Override
	public void update(final float delta, final Boolean top) {
		visible = top;
		render(delta);
	}
}
