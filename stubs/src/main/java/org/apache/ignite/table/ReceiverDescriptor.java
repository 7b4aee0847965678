// Stand-in for the host platform's description of a data streamer receiver (the node runs none).
package org.apache.ignite.table;

public class ReceiverDescriptor<A> {
}
