// Stand-in for the host platform's network message.
package org.apache.ignite.internal.network;

public interface NetworkMessage {
    short groupType();

    short messageType();
}
