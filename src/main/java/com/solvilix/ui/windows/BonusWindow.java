/*
 * Builds a modal daily-bonus dialog: a dimmed backdrop, a panel with a title and a "keep playing"
 * line, five reward tiles in two rows carrying coin counts and tool icons, and one button that
 * pops the dialog off the screen stack. wheelSector decides how many of the last four tiles get a
 * semi-transparent overlay, while the first tile is never overlaid. The dialog is shown only while
 * it is on top, and it renders on each update.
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
import com.solvilix.board.Game;

public final class BonusWindow extends Dialog {

	/**
	 * wheelSector k in 0 to 3 overlays tiles k + 1 through 4, counting from 0 in add order; for
	 * example, 2 overlays only d4 and d5.
	 */
	public BonusWindow(final SceneManager screen, final Game session, final int wheelSector) {
		super(screen);

		this.session = session;
		final float cX = width / 2, cY = height / 2;
		// pX is the panel's left edge (338 / 2 = 169). pY is near its top (351 / 2 ≈ 175), so topRowY
		// = cY + 50 and bottomRowY = cY - 40.
		final float pY = cY + 175, pX = cX - 169;

		addDimmer();
		addChild(new NinePatchPanel(screen, "windows/message_box", cX, cY, 338, 351, 80));

		// The GetIt label below shares this button's centre (cX, cY - 175), so the text sits on
		// the button.
		addChild(new BaseButton(screen, "windows/bonus/get", cX, cY - 175, 160, 60) {
			@Override
			protected final void onClick() {
				game.popScreen();
			}
		});

		addChild(new TextLabel(screen, GameApp.translate("GetIt"), new Color(0x13D3DFF),
				cX, cY - 175, 35, Align.center));

		addChild(new TextLabel(screen, GameApp.translate("Daily_bonus"), new Color(0x6B3A0FFF),
				cX, cY + 120, 35, Align.center));

		addChild(new TextLabel(screen, GameApp.translate("Keep_playing"), new Color(0x6B3A0FFF),
				cX, cY - 115, 35, Align.center));

		final float topRowY = pY - 125, bottomRowY = pY - 215;

		// Tile centres are pX + 81, pX + 165 and pX + 252 on topRowY, and pX + 105 and pX + 243 on
		// bottomRowY. The dimmed copies below must use the same sums to overlay exactly.
		addChild(new ImageWidget(screen, "windows/bonus/d13", 46 + (35 + pX), topRowY, 93, 75));
		addChild(new ImageWidget(screen, "windows/bonus/d2", 31 + (134 + pX), topRowY, 62, 75));
		addChild(new ImageWidget(screen, "windows/bonus/d13", 50 + (202 + pX), topRowY, 101, 75));
		addChild(new ImageWidget(screen, "windows/bonus/d4", 35 + pX + 70, bottomRowY, 140, 75));
		addChild(new ImageWidget(screen, "windows/bonus/d5", 183 + pX + 60, bottomRowY, 121, 75));

		// Each row repeats the "10*" count and coin at pX + 62 and pX + 102, so both rows show the
		// same coin reward.
		addChild(new TextLabel(screen, "10*", new Color(0xF2982AFF), pX + 62, topRowY, 35, Align.center));
		addChild(new ImageWidget(screen, "windows/shop/1coin", pX + 102, topRowY, 32, 40));
		addChild(new ImageWidget(screen, "windows/things/t2_little", pX + 166, topRowY, 40, 40));
		addChild(new ImageWidget(screen, "windows/things/t1_little", pX + 231, topRowY, 40, 40));
		addChild(new ImageWidget(screen, "windows/things/t4_little", pX + 270, topRowY, 40, 40));

		addChild(new TextLabel(screen, "10*", new Color(0xF2982AFF), pX + 62, bottomRowY, 35, Align.center));
		addChild(new ImageWidget(screen, "windows/shop/1coin", pX + 102, bottomRowY, 32, 40));
		// The second bottom tile's four tool icons step 20 apart from pX + 212 to pX + 272; each
		// is 40 wide, so neighbours overlap by half.
		addChild(new ImageWidget(screen, "windows/things/t3_little", pX + 142, bottomRowY, 40, 40));
		addChild(new ImageWidget(screen, "windows/things/t1_little", pX + 272, bottomRowY, 40, 40));
		addChild(new ImageWidget(screen, "windows/things/t4_little", pX + 252, bottomRowY, 40, 40));
		addChild(new ImageWidget(screen, "windows/things/t3_little", pX + 232, bottomRowY, 40, 40));
		addChild(new ImageWidget(screen, "windows/things/t2_little", pX + 212, bottomRowY, 40, 40));

		// Draws a tile image at 60% alpha with the bright tiles' fixed height of 75, so an overlay
		// needs only its name, position and width.
		final class TintedTile extends ImageWidget {

			TintedTile(final SceneManager sceneManager, final String name, final float x, final float y, final float w) {
				super(sceneManager, name, x, y, w, 75);
			}

			@Override
			public final void render(final float delta) {
				// The shared batch colour is set before drawing and reset to white after, so
				// widgets drawn later are not tinted too.
				game.batch.setColor(1, 1, 1, 0.6f);
				super.render(delta);
				game.batch.setColor(Color.WHITE);
			}
		}

		// cases fall through: every later tile is dimmed as well
		switch (wheelSector) {
			// For example, wheelSector 0 enters here and falls through all four cases, overlaying
			// every tile except the first.
			case 0:
				addChild(new TintedTile(screen, "windows/bonus/d2", 134 + pX + 31, topRowY, 62));
			case 1:
				addChild(new TintedTile(screen, "windows/bonus/d13", 202 + pX + 50, topRowY, 101));
			case 2:
				addChild(new TintedTile(screen, "windows/bonus/d4", 35 + pX + 70, bottomRowY, 140));
			case 3:
				addChild(new TintedTile(screen, "windows/bonus/d5", 183 + pX + 60, bottomRowY, 121));
				// Ending here keeps the default branch from running after case 3.
				break;
			// Negative values and values above 3 add no overlay, so every tile stays bright.
			default:
				break;
		}
	}

	@Override
	public final void update(final float delta, final Boolean top) {
		// visible follows whether this dialog is topmost, but render is still called on every
		// update.
		visible = top;
		render(delta);
	}
}
