package com.solvilix.board;

/**
 * The GameEvent constants under the name the session and the achievement manager use.
 */
public final class Notice extends GameMessage {
   private Notice() {
   }
}
