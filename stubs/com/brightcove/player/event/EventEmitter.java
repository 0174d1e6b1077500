/*
 * STAND-IN for the video SDK's event emitter (the SDK is not served): it hands each event to the
 * listeners registered for its type, on the caller's thread. It belongs to a video view, whose context
 * the catalog reads its settings from.
 */
package com.brightcove.player.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {
    private final Context context;
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public EventEmitter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int on(String type, EventListener listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
        return listener.hashCode();
    }

    public void emit(String type) {
        for (EventListener listener : new ArrayList<>(listeners.getOrDefault(type, new ArrayList<>()))) {
            listener.processEvent(new Event());
        }
    }
}
