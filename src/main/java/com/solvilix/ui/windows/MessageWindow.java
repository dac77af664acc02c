package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.engine.dialogs.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;

/**
 * Base for simple message boxes. The message-less constructor builds nothing, leaving subclasses
 * to call initLayout and addMessageBox themselves.
 */
public class MessageWindow extends Dialog {

	public MessageWindow(final SceneManager screen) {
		super(screen);
	}

	public MessageWindow(final SceneManager screen, final String message) {
		super(screen);

		final float cX = width / 2, cY = height / 2;

		initLayout();

		final TextLabel text =
			new TextLabel(
				screen, message, new Color(0x5B3611FF), cX, cY, 35,
				Align.center);

		// The box grows with the text. For example, textHeight 90 at density 1.5 gives h = 160.
		final float h = 100 + text.textHeight / this.screen.density;
		addMessageBox(cX, cY, h);

		addWidget(text);

		// The close button follows the box's top edge, so it moves with h.
		addWidget(new BaseButton(screen, "windows/close", cX + 174,
				cY + h / 2 - 13, 52, 52) {
			@Override
			protected final void onClick() {
				game.closeDialog();
			}
		});
	}

	/**
	 * The box is always 380 wide; only its height varies.
	 */
	public final void addMessageBox(final float cX, final float cY, final float h) {
		addWidget(new NinePatchPanel(screen, "windows/message_box", cX, cY, 380, h, 100));
	}

	@Override
	public void update(final float delta, final Boolean regained) {
		visible = regained;
		render(delta);
	}
}
