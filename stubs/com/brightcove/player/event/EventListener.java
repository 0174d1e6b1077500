/* STAND-IN for the video SDK's event listener (the SDK is not served). */
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
