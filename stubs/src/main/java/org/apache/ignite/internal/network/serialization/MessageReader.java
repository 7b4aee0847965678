// Stand-in for the host platform's network message reader.
package org.apache.ignite.internal.network.serialization;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface MessageReader {
    void setMessageTypeInfo(MessageTypeInfo messageTypeInfo);

    boolean beforeMessageRead();

    boolean afterMessageRead(Class<?> msgClass);

    boolean isLastRead();

    int state();

    void incrementState();

    boolean readBoolean(String name);

    int readInt(String name);

    long readLong(String name);

    String readString(String name);

    UUID readUuid(String name);

    byte[] readByteArray(String name);

    <C extends List<?>> C readList(String name, MessageCollectionItemType itemType);

    <C extends Set<?>> C readSet(String name, MessageCollectionItemType itemType);

    <M extends Map<?, ?>> M readMap(String name, MessageCollectionItemType keyType, MessageCollectionItemType valType, boolean linked);
}
