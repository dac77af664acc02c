package com.solvilix.view;

import com.badlogic.gdx.graphics.a_2;
import com.badlogic.gdx.graphics.g2d.m;
import com.solvilix.screen.SceneManager;
import com.solvilix.ui.InertWidget;
import com.solvilix.ui.Widget;
import com.solvilix.game.board.Game;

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
		loadDimensions(manager);
		context = manager;
		children = new ArrayList<Widget>();
		if (context != null && context.game != null)
			gameData = context.game.state;
	}

	/**
	 * Sets the visible.
	 * 
	 * @param delta
	 *            the delta
	 * @param visible
	 *            the new visible
	 */
	public void setVisible(float delta, Boolean visible) {
		this.visible = visible;
		update(delta);
	}

	/** Screen size, scale, offset and layout size. */
	protected float x, y, scale = 1, offset = 0, width = 480, height = 800;

	protected final void loadDimensions(SceneManager context) {
		x = context.screenWidth;
		y = context.screenHeight;
		width = context.designHeight;
		height = context.designWidth;
		scale = context.scale;
	}

	protected Game gameData = null;

	public SceneManager context;

	protected boolean paused = false;

	public void renderAbove(int x, int y) {
		float touchY = this.y - y;
		for (Widget w : children)
			w.touchDown(x, touchY);
	}

	public void renderBelow(int x, int y) {
		float touchY = this.y - y;
		for (Widget w : children)
			w.touchDragged(x, touchY);
	}

	public void renderOverlay(int x, int y) {
		try {
			float touchY = this.y - y;
			for (Widget w : children)
				w.touchUp(x, touchY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<Widget> children;

	public final void update(float time) {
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
		final a_2 color = new a_2(0, 0, 0, 0.7f);
		this.addChild(new InertWidget(this.context) {
			@Override
			public final void render(float time) {
				if (Dialog.this.visible) {
					game.batch.a(color);
					game.batch.a(region, -Dialog.this.x, -Dialog.this.y, 3 * Dialog.this.x, 3 * Dialog.this.y);
					game.batch.a(a_2.c);
				}
			}
			final m region = game.atlas.a("windows/white");
		});
	}
}
