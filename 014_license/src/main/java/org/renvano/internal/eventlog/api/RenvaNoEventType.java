package org.renvano.internal.eventlog.api;

import org.apache.ignite.internal.eventlog.api.EventBuilder;

/**
 * Types of the product's events in the event log.
 */
public enum RenvaNoEventType {
    LICENSE_APPLIED,
    LICENSE_REJECTED,
    LICENSE_VIOLATED,
    LICENSE_NODE_REJECTED;

    /** A builder of an event of this type. */
    public EventBuilder builder() {
        return new EventBuilder(name());
    }
}
