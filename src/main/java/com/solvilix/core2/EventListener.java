package com.solvilix.core2;

/**
 * value and detail are 0 when the source used fire, and detail is 0 after fireWith.
 */
public interface EventListener {
   void onEvent(Event event, int value, int detail);
}
