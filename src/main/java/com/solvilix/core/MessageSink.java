/*
 * Single-method sink for text messages, held by BaseGame as messenger.
 */
package com.solvilix.core;

public interface MessageSink {
    void sendMessage(String message);
}
