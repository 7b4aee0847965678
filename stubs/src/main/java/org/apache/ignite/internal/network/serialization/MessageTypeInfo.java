// Stand-in for the host platform's per-message type information (its field count).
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
