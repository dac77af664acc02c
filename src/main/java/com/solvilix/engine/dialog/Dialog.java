package com.solvilix.engine.dialog;

import com.solvilix.screen.SceneManager;

/**
 * The name some windows give the dialog base, com.solvilix.view.Dialog.
 */
public abstract class Dialog extends com.solvilix.view.Dialog {
	public Dialog(SceneManager manager) {
		super(manager);
	}
}
