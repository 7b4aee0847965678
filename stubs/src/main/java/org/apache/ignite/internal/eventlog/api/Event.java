// Stand-in for the host platform's event log event.
package org.apache.ignite.internal.eventlog.api;

import java.util.Map;
import org.apache.ignite.internal.eventlog.event.EventUser;

/** An event of the event log: its type, time, user and fields. */
public class Event {
    private final String type;

    private final long timestamp;

    private final EventUser user;

    private final Map<String, Object> fields;

    public Event(String type, long timestamp, EventUser user, Map<String, Object> fields) {
        this.type = type;
        this.timestamp = timestamp;
        this.user = user;
        this.fields = fields;
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public EventUser getUser() {
        return user;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "Event [type=" + type + ", timestamp=" + timestamp + ", user=" + user + ", fields=" + fields + ']';
    }
}
