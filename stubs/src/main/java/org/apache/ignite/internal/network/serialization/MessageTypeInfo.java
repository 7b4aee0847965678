// Stand-in for the host platform's description of a message type (the number of its fields).
package org.apache.ignite.internal.network.serialization;

public class MessageTypeInfo {
    private final int fieldsCount;

    public MessageTypeInfo(int fieldsCount) {
        this.fieldsCount = fieldsCount;
    }

    public int fieldsCount() {
        return fieldsCount;
    }
}
