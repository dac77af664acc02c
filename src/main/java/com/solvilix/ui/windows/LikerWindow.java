/*
 * Builds a rate-the-app dialog with three buttons, each of which pops the dialog, writes a
 * likeReward field on app.state and logs a reaction code, and the bottom one also opens likes
 * through the app. Opening the dialog logs reaction 9. Panel width, middle button width and the
 * middle text and icon offsets come from translation strings parsed as floats, so the layout can
 * change per language.
 */
package com.solvilix.ui.windows;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.solvilix.view.Dialog;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.BaseButton;
import com.solvilix.ui.ImageWidget;
import com.solvilix.ui.NinePatchPanel;
import com.solvilix.ui.TextLabel;
import com.solvilix.game.GameApp;

public final class LikerWindow extends Dialog {

	private static final Color
			colorLike1 = new Color(0x3D3DFF),
			colorLike2 = new Color(0x3D3DFF),
			colorLike3 = new Color(0x996E05FF),
			colorQLike2 = new Color(0x6B3B0FFF);

	public LikerWindow(final SceneManager scene, final GameApp app) {
		super(scene);

		// Float.parseFloat throws NumberFormatException if a translated value is not a number, so
		// each of these four keys must hold one.
		final float qLike2Width = Float.parseFloat(GameApp.translate("QLike2Width"));
		final float likeWidth = Float.parseFloat(GameApp.translate("LikeWidth"));
		final float likeImageX = Float.parseFloat(GameApp.translate("LikeImageX"));
		final float likeTextX = Float.parseFloat(GameApp.translate("LikeTextX"));

		app.controller.logReaction(9);
		session = app.state;

		final float cX = width / 2, cY = height / 2;

		addDimmer();

		// The panel is 70 wider than the question box, leaving 35 on each side.
		addChild(
				new NinePatchPanel(scene, "windows/message_box", cX, cY, qLike2Width + 70, 460, 100));

		// pY starts at cY + 40 and becomes cY + 160 below, which puts the yellow button above the
		// question box.
		float pY = cY - 75 + 115;

		pY += 80 + 10 + 30;
		addChild(new BaseButton(scene, "windows/liker/yellow", cX, pY, 200, 60) {
			@Override
			protected final void onClick() {
				game.popScreen();
				app.state.likeReward.combo = 7;
				app.controller.logReaction(12);
			}
		});

		addChild(new TextLabel(scene, GameApp.translate("Like3"),
				colorLike3, cX, pY, 35, Align.center));

		// Resetting pY to cY + 40 centres the question box between the top button and the two
		// lower ones.
		pY = cY - 75 + 115;

		addChild(new NinePatchPanel(context, "windows/common/orange_rounded_corners", cX, pY, qLike2Width, 160, 15));
		addChild(new TextLabel(scene, GameApp.translate("QLike2"),
				colorQLike2, cX, pY, 35, Align.center));

		pY = cY - 75 - 10;

		addChild(new BaseButton(scene, "windows/liker/button", cX, pY, likeWidth, 60) {
			@Override
			protected final void onClick() {
				game.popScreen();
				app.state.likeReward.combo = 2;
				app.controller.logReaction(11);
			}
		});

		addChild(new TextLabel(scene, GameApp.translate("Like2"), colorLike2,
				cX + likeTextX, pY + 10, 35, Align.left));

		addChild(new ImageWidget(scene, "windows/liker/later",
				cX + likeImageX, pY, 30, 30));

		// The bottom button sits at cY - 155, 70 below the middle one at cY - 85.
		pY = cY - 75 - 80;

		addChild(new BaseButton(scene, "windows/treasure/button", cX, pY, 200, 60) {
			@Override
			protected final void onClick() {
				game.popScreen();
				app.state.likeReward.turns = 1;
				app.controller.logReaction(10);
				app.openLikes();
			}
		});

		// The label starts at cX - 40 and is left-aligned, leaving room for the like icon at cX -
		// 65.
		addChild(new TextLabel(scene, GameApp.translate("Like1"),
				colorLike1, cX - 40, pY + 10, 35, Align.left));

		addChild(new ImageWidget(scene, "windows/liker/like",
				cX - 65, pY, 30, 30));
	}

	@Override
	public final void update(final float delta, final Boolean top) {
		visible = top;
		render(delta);
	}
}
