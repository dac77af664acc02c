package com.solvilix.board;

/**
 * The session: the game model (Game) under the name the screens, windows and effects use. It adds
 * nothing; the app creates the model as a GameSession (EventDispatcher relies on that).
 */
public final class GameSession extends Game {
}
