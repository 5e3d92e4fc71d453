/*
 * A process-wide publish/subscribe registry keyed by notification name. addObserver appends to the
 * list for a name, and post calls that list's observers in turn on the posting thread while
 * holding the center's lock. Observers are never removed, and registering the same observer twice
 * makes it run twice per post.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands a posted object to the observers registered under its name, in the order they registered.
 */
public final class SNotificationCenter {
    private static final SNotificationCenter instance = new SNotificationCenter();
    private final Map<String, List<Observer>> observers = new HashMap<String, List<Observer>>();

    public interface Observer {
        void onNotification(String name, Object object);
    }

    public static SNotificationCenter getInstance() {
        return instance;
    }

    public synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<Observer>();
            observers.put(name, list);
        }
        list.add(observer);
    }

    public synchronized void post(String name, Object object) {
        List<Observer> list = observers.get(name);
        // A name with no observers is silently ignored.
        if (list != null) {
            for (Observer observer : list) {
                observer.onNotification(name, object);
            }
        }
    }
}
