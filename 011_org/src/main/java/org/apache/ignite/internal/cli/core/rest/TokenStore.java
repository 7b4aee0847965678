/*
 * Stores the access token each node gave, keyed by the exact URL string, so the same node under
 * another spelling of its URL has no token; get returns null when none is stored.
 */
package org.apache.ignite.internal.cli.core.rest;

import jakarta.inject.Singleton;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.cli.event.Event;
import org.apache.ignite.internal.cli.event.EventListener;
import org.apache.ignite.internal.cli.event.EventType;

/** Access tokens that nodes gave, by node URL; dropped when the session disconnects. */
@Singleton
public class TokenStore implements EventListener {
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public String get(String url) {
        return tokens.get(url);
    }

    public void put(String url, String token) {
        tokens.put(url, token);
    }

    public void remove(String url) {
        tokens.remove(url);
    }

    /**
     * Only DISCONNECT clears the tokens; any other event it is sent leaves them in place.
     */
    @Override
    public void onEvent(Event event) {
        if (event.eventType() == EventType.DISCONNECT) {
            tokens.clear();
        }
    }
}
