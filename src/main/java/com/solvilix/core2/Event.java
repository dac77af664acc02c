/*
 * Marker type with no members; EventSource hands instances to listeners.
 */
package com.solvilix.core2;

public interface Event {
}
