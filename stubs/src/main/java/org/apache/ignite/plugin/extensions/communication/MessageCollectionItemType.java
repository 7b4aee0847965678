// Stand-in for the host platform's item types of collections in network messages, under their older package.
package org.apache.ignite.plugin.extensions.communication;

public enum MessageCollectionItemType {
    INT, LONG, STRING, UUID, BYTE_BUFFER, MSG
}
