/*
 * Posts the static save key and value as form fields k and v to the save endpoint, passing no
 * callback, so the answer is not read. Any Exception is caught and its stack trace is logged
 * through the loader, so none leaves run.
 */
package com.solvilix.game;

import com.solvilix.core.util.GameUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public final class SaveRunnable implements Runnable {

	public SaveRunnable(GameApp game) {
		this.game = game;
	}

	public final void run() {
		try {
			game.loader.log("saveHttp make request");

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("k", GameApp.saveKey);
			parameters.put("v", GameApp.saveValue);

			game.loader.log("saveHttp make POST");
			GameUtils.postForm("http://saves.example/api/tiger/save.php",
					parameters, null, game.loader);
			game.loader.log("saveHttp POST complete");
		} catch (Exception e) {
			StringWriter result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			printWriter.close();
			game.loader.log("saveHttp exception: " + stacktrace);
		}
	}

	final GameApp game;
}
