package com.lorvetra.touchtoturn;

import com.lorvetra.touchtoturn.components.Event;

/**
 * Receives the events of the screens and the game world.
 */
public interface EventHandler {
    void handleEvent(Event event);
}
