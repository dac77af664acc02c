/*
 * Posts the static save key as form field k to the load endpoint, handing the answer to a
 * LoadCallback bound to the given game. Any Exception is caught and its full stack trace is
 * written to the loader's log, so none leaves run.
 */
package com.solvilix.game;

import com.solvilix.core.util.GameUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public final class LoadRunnable implements Runnable {

	public LoadRunnable(GameApp game) {
		this.game = game;
	}

	public final void run() {
		try {
			game.loader.log("loadHttp make request");

			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("k", GameApp.saveKey);

			game.loader.log("loadHttp make POST");
			GameUtils.postForm("http://saves.example/api/tiger/load.php",
					parameters, game.new LoadCallback(), game.loader);
			game.loader.log("loadHttp POST complete");
		} catch (Exception e) {
			StringWriter result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			printWriter.close();
			game.loader.log("loadHttp exception: " + stacktrace);
		}
	}

	final GameApp game;
}
