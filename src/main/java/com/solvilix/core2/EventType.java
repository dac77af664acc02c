/*
 * Keys the dispatcher's handler lists; each handler opts in through handles.
 */
package com.solvilix.core2;

public enum EventType {
   play, win, fail, touch, load, save, rules, tick;
}
