/* STAND-IN for the video SDK's event (the SDK is not served): an event an emitter hands to its listeners. */
package com.brightcove.player.event;

public class Event {
}
