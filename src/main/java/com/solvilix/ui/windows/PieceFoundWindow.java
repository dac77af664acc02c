/*
 * Shows a found collection piece. It takes the GameApp from whichever screen opened the dialog,
 * titles the dialog with the collection's name, plays a TileAnimation of the piece, and adds an OK
 * button that pops the dialog. Most children are shifted down by 35 from their base offsets.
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
import com.solvilix.b.effects.TileAnimation;
import com.solvilix.editor.BoardScreen;
import com.solvilix.editor.CollectionScreen;

public final class PieceFoundWindow extends Dialog {

	GameApp app;
	private final int pieceIndex;
	private final TileAnimation pieceBoard;

	public PieceFoundWindow(final SceneManager sceneManager, final int pieceIndex) {

		super(sceneManager);

		// getClass() equality matches only these exact classes and not their subclasses, and if
		// neither matches, app stays null and the name lookup below throws NullPointerException.
		if (sceneManager.getClass() == BoardScreen.class)
			app = ((BoardScreen) context).app;
		if (sceneManager.getClass() == CollectionScreen.class)
			app = ((CollectionScreen) context).game;

		final float cX = width / 2, cY = height / 2;
		this.pieceIndex = pieceIndex;

		addDimmer();

		addChild(new NinePatchPanel(sceneManager, "windows/collections/back", cX, cY, 550));

		addChild(new ImageWidget(sceneManager, "windows/collections/border", cX, cY + 110 - 35, 240,
				331));

		// pieceIndex picks from app.state.collections.collections the collection whose name
		// becomes the title.
		addChild(new TextLabel(sceneManager, app.state.collections.collections.get(pieceIndex).getName(),
				new Color(0xE7DDFF), cX, cY + 190, 50, Align.center));

		// The animation takes this dialog and the same pieceIndex, and reset runs once after it is
		// added, before the first update.
		pieceBoard = new TileAnimation(this, pieceIndex, cX, cY + 70 - 35);
		addChild(pieceBoard);
		pieceBoard.reset();

		addChild(new TextLabel(sceneManager, GameApp.translate("YouFoundPiece"),
				new Color(0x6B3B0FFF), cX, cY - 100 - 35, 35, Align.center));

		addChild(new BaseButton(sceneManager, "windows/win/button", cX, cY
				- 175 - 35, 180, 60) {
			@Override
			protected final void onClick() {
				game.popScreen();
			}
		});

		// The OK label sits 2 below the button's centre, at cY - 212, so it shows on the button.
		addChild(new TextLabel(sceneManager, "OK", new Color(
				0x3D3DFF), cX, cY - 175 - 35 - 2, 35, Align.center));

	}

	@Override
	public final void update(final float delta, final Boolean top) {
		super.visible = top;
		render(delta);
	}
}
