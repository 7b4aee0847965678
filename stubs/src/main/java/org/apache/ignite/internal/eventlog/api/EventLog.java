// Stand-in for the host platform's event log: events go to the node's log.
package org.apache.ignite.internal.eventlog.api;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;

/** Writes events to the log named "EventLog". */
public class EventLog {
    private static final IgniteLogger LOG = Loggers.forName("EventLog");

    public void log(Event event) {
        LOG.info("{}", event);
    }
}
