/*
 * Static event dispatch keyed by the event's exact runtime class, with per-class subscriber info
 * cached in a shared concurrent map.
 */
package event.bus;

import java.util.concurrent.ConcurrentHashMap;

import errors.DispatchException;
import subscriber.SubscriberInfo;

public abstract class EventBus {
    public static final ConcurrentHashMap subscriberCache = new ConcurrentHashMap();

    public static void post(Object event) throws DispatchException {
        // The event must be non-null, and a subclass gets its own cache entry rather than its
        // parent's.
        Class aClass = event.getClass();
        // Subscriber info is built once per event class and then reused.
        SubscriberInfo subscriber;
        if (subscriberCache.containsKey(aClass)) {
            subscriber = (SubscriberInfo) subscriberCache.get(aClass);
        } else {
            subscriber = new SubscriberInfo(aClass, null);
            subscriberCache.put(aClass, subscriber);
        }
    
        if (subscriber.handlers.size() > 0) {
            subscriber.dispatch(event);
        }
    }
}
