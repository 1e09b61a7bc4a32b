/*
 * Keeps one lazily created bus and delivers each event synchronously to every listener, in
 * registration order. A listener that throws skips the remaining listeners, and the exception
 * reaches the poster.
 */
package com.sec.android.cloudagent.sync2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide bus that hands each posted CloudEvent to the registered listeners, on the posting
 * thread.
 */
public class CloudEventBus {
    private static CloudEventBus instance = null;
    /**
     * Copy-on-write, so post iterates a snapshot and a listener may register while an event is
     * being delivered.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    public static synchronized CloudEventBus getInstance() {
        if (instance == null) {
            instance = new CloudEventBus();
        }
        return instance;
    }

    public void register(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void post(CloudEvent event) {
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
