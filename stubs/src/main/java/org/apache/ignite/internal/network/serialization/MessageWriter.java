// Stand-in for the host platform's writer of message fields.
package org.apache.ignite.internal.network.serialization;

public interface MessageWriter {
    void setMessageTypeInfo(MessageTypeInfo typeInfo);

    boolean isHeaderWritten();

    boolean writeHeader(short groupType, short messageType, byte fieldCnt);

    void onHeaderWritten();

    int state();

    void incrementState();

    boolean writeString(String name, String value);
}
