// Stand-in for the host platform's reader of message fields.
package org.apache.ignite.internal.network.serialization;

public interface MessageReader {
    void setMessageTypeInfo(MessageTypeInfo typeInfo);

    boolean beforeMessageRead();

    boolean afterMessageRead(Class<?> msgClass);

    int state();

    void incrementState();

    boolean isLastRead();

    String readString(String name);
}
