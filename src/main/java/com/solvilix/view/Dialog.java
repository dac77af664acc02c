/*
 * Base for overlay dialogs that a SceneManager stacks: each keeps its own widget list, forwards
 * touches to every widget with the y axis flipped, and draws the widgets unless paused. update
 * records whether the dialog is on top before it renders, and addDimmer's widget reads that flag
 * so the shade is drawn only then.
 */
package com.solvilix.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.InertWidget;
import com.solvilix.ui.Widget;
import com.solvilix.board.Game;

import java.util.ArrayList;

public abstract class Dialog {

	/** Whether the dialog is shown. */
	protected boolean visible;

	/**
	 * Make a new dialog.
	 * 
	 * @param manager the manager
	 */
	public Dialog(SceneManager manager) {
		// loadDimensions reads the manager's fields before the null test below, so manager must be
		// non-null; the Game session is taken only when the manager has a game.
		loadDimensions(manager);
		context = manager;
		children = new ArrayList<Widget>();
		if (context != null && context.game != null)
			session = context.game.state;
	}

	/**
	 * Stores whether the dialog is on top, then draws it.
	 * 
	 * @param delta
	 *            the delta
	 * @param visible
	 *            whether it is the top dialog
	 */
	public void update(float delta, Boolean visible) {
		this.visible = visible;
		render(delta);
	}

	/** Screen size, scale, offset and layout size. */
	protected float screenWidth, screenHeight, scale = 1, offset = 0, width = 480, height = 800;

	protected final void loadDimensions(SceneManager context) {
		screenWidth = context.screenWidth;
		screenHeight = context.screenHeight;
		width = context.designWidth;
		height = context.designHeight;
		scale = context.scale;
	}

	public Game session = null;

	public SceneManager context;

	public boolean paused = false;

	public void touchDown(int x, int y) {
		// Touches arrive with y measured from the top; with screenHeight 800, y = 100 becomes 700
		// for the widgets.
		float touchY = this.screenHeight - y;
		for (Widget w : children)
			w.touchDown(x, touchY);
	}

	public void touchDragged(int x, int y) {
		float touchY = this.screenHeight - y;
		for (Widget w : children)
			w.touchDragged(x, touchY);
	}

	public void touchUp(int x, int y) {
		// An exception from any widget's touchUp is printed and ends the loop, so the widgets
		// after it do not get that release.
		try {
			float touchY = this.screenHeight - y;
			for (Widget w : children)
				w.touchUp(x, touchY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<Widget> children;

	public final void render(float time) {
		// The size is read again on each pass, so widgets added while rendering are drawn in the
		// same frame.
		if (!paused)
			for (int i = 0; i < children.size(); ++i)
				children.get(i).render(time);
	}

	public boolean handleBack() {
		context.popScreen();
		return false;
	}

	public final void addChild(Widget child) {
		if (child != null)
			children.add(child);
	}

	protected final void removeChild(Widget child) {
		children.remove(child);
	}

	protected final void addDimmer() {
		final Color color = new Color(0, 0, 0, 0.7f);
		this.addChild(new InertWidget(this.context) {
			@Override
			public final void render(float time) {
				if (Dialog.this.visible) {
					game.batch.setColor(color);
					// The rectangle starts one screen size left of and below the origin and spans
					// three screen sizes, from -480 to 960 across on a 480-wide screen, so the
					// shade covers the view even when it is offset.
					game.batch.draw(region, -Dialog.this.screenWidth, -Dialog.this.screenHeight, 3 * Dialog.this.screenWidth, 3 * Dialog.this.screenHeight);
					game.batch.setColor(Color.WHITE);
				}
			}
			final TextureRegion region = game.atlas.findRegion("windows/white");
		});
	}

	/** Clocks a dialog may advance in update. */
	protected float elapsed = 0, time = 0, timer = 0;
}
