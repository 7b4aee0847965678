// Stand-in for the host platform's event log event builder.
package org.apache.ignite.internal.eventlog.api;

import java.util.Map;
import org.apache.ignite.internal.eventlog.event.EventUser;
import org.jetbrains.annotations.Nullable;

/** Builds an {@link Event} of a type. */
public class EventBuilder {
    private final String type;

    private long timestamp;

    private EventUser user = EventUser.system();

    private Map<String, Object> fields = Map.of();

    public EventBuilder(String type) {
        this.type = type;
    }

    public EventBuilder timestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public EventBuilder user(EventUser user) {
        this.user = user;
        return this;
    }

    /** Fields of the event; {@code null} for none. */
    public EventBuilder fields(@Nullable Map<String, Object> fields) {
        this.fields = fields == null ? Map.of() : fields;
        return this;
    }

    public Event build() {
        return new Event(type, timestamp, user, fields);
    }
}
