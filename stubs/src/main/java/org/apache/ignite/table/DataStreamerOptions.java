// Stand-in for the host platform's data streamer options (none are read: items are written one by one).
package org.apache.ignite.table;

public class DataStreamerOptions {
    public static final DataStreamerOptions DEFAULT = new DataStreamerOptions();
}
