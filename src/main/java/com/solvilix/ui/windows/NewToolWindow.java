/*
 * Announces a newly unlocked power-up with a titled panel, a background image, the tool's large
 * icon layered over it, and a close button that pops the dialog.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;
import com.solvilix.board.PowerUp;
import com.solvilix.editor.BoardScreen;

public final class NewToolWindow extends Dialog {

	/**
	 * Indexed by tool.ordinal(), so the order must follow PowerUp's declaration and only ordinals 0–3
	 * have a texture.
	 */
	final String[] thingTextures = new String[] {
		"windows/things/t1_big",
		"windows/things/t2_big",
		"windows/things/t3_big",
		"windows/things/t4_big"
	};

	public NewToolWindow(final BoardScreen screen, final PowerUp tool) {

		super(screen);

		final float cX = width / 2, cY = height / 2;

		addDimmer();

		addChild(new NinePatchPanel(screen, "windows/message_box", cX, cY, 338, 351, 100));

		addChild(new NinePatchPanel(screen,
				"windows/common/orange_rounded_corners", cX, cY + 80, 256, 90, 15));

		addChild(new TextLabel(screen, GameApp.translate("New_tool"),
				new Color(0x5B3611FF), cX, cY + 80, 35, Align.center));

		addChild(new ImageWidget(screen, "windows/shop/bthing",
				cX, cY - 60, 150, 150));

		// Only the Sword icon is moved 8 to the left, to cX - 8; every other tool is centred on
		// cX.
		final int iconOffset = tool == PowerUp.Sword ? 8 : 0;
		// A null tool throws NullPointerException here, and an ordinal above 3 throws
		// ArrayIndexOutOfBoundsException.
		addChild(new ImageWidget(screen, thingTextures[tool.ordinal()], cX - iconOffset, cY - 60, 115, 115));

		// The close button at (cX + 156, cY + 162) sits near the top-right corner of the 338 by
		// 351 panel, whose half sizes are 169 and 175.5.
		addChild(new BaseButton(screen, "windows/close", cX + 156, cY + 162, 52, 52) {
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
