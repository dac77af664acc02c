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
		loadDimensions(manager);
		context = manager;
		children = new ArrayList<Widget>();
		if (context != null && context.game != null)
			gameData = context.game.state;
		this.session = this.profile = gameData;
		this.scene = this.screen = this.manager = this.host = this.game = context;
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
		screenWidth = unit = x;
		screenHeight = panelHeight = y;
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
		if (!paused && !suspended)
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
				if (Dialog.this.visible || Dialog.this.topmost || Dialog.this.focused) {
					game.batch.setColor(color);
					game.batch.draw(region, -Dialog.this.x, -Dialog.this.y, 3 * Dialog.this.x, 3 * Dialog.this.y);
					game.batch.setColor(Color.WHITE);
				}
			}
			final TextureRegion region = game.atlas.findRegion("windows/white");
		});
	}

	// Other names subclasses and callers use for the members above. session and profile start as
	// gameData; scene, screen, manager, host and game are context. topmost and focused are set
	// like visible; suspended pauses like paused.
	public Game session, profile;
	public SceneManager scene, screen, manager, host, game;
	protected boolean topmost, focused;
	public boolean suspended = false;
	/** Other names for x and y, set with them. */
	protected float screenWidth, unit, screenHeight, panelHeight;
	/** Clocks a dialog may advance in update. */
	protected float elapsed = 0, time = 0, timer = 0;

	public void update(float delta, Boolean visible) {
		setVisible(delta, visible);
	}

	public final void render(float delta, Boolean top) {
		update(delta, top);
	}

	protected final void render(float time) {
		update(time);
	}

	protected final void step(float time) {
		update(time);
	}

	public void touchDown(int x, int y) {
		renderAbove(x, y);
	}

	public void touchDragged(int x, int y) {
		renderBelow(x, y);
	}

	public void touchUp(int x, int y) {
		renderOverlay(x, y);
	}

	public final boolean onBack() {
		return handleBack();
	}

	public final void addWidget(Widget child) {
		addChild(child);
	}

	public final void add(Widget child) {
		addChild(child);
	}

	protected final void removeWidget(Widget child) {
		removeChild(child);
	}

	protected final void build() {
		addDimmer();
	}

	protected final void initLayout() {
		addDimmer();
	}

	protected final void prepare() {
		addDimmer();
	}

	protected final void layout() {
		addDimmer();
	}

	protected final void attach(SceneManager context) {
		loadDimensions(context);
	}
}
