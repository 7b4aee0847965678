// Stand-in for the host platform's item types of collections in network messages.
package org.apache.ignite.internal.network.serialization;

public enum MessageCollectionItemType {
    BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, CHAR, BOOLEAN, BYTE_ARR, STRING, UUID, MSG
}
