/*
 * Holds one lazily created Observable and publishes an object to its observers, setting the
 * changed flag first because notifyObservers does nothing for an unchanged observable.
 */
package com.melsadex.join.homed.mobile.pingyao.event;

import java.util.Observable;

public class EventNotifier extends Observable {
    public static EventNotifier instance = null;

    public static EventNotifier getInstance() {
        if (instance == null) {
            instance = new EventNotifier();
        }
        return instance;
    }

    public void publish(Object obj) {
        instance.setChanged();
        instance.notifyObservers(obj);
    }
}
