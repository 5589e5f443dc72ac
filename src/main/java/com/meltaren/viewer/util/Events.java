/*
 * Wraps one static Guava EventBus behind static calls; a plain EventBus delivers each post
 * synchronously on the posting thread, and only to objects registered at that moment.
 */
package com.meltaren.viewer.util;

import com.google.common.eventbus.EventBus;

/**
 * The app's one event bus. Models post their changes, and controllers subscribe with Guava
 * @Subscribe methods, private ones too.
 */
public final class Events {

    private static final EventBus BUS = new EventBus();

    private Events() {
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void post(Object event) {
        BUS.post(event);
    }

}
