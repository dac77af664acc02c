package com.solvilix.core2;

/**
 * arg1 and arg2 are 0 when the source used fire, and arg2 is 0 after fireWith.
 */
public interface EventListener {
   void onEvent(Event event, int arg1, int arg2);
}
