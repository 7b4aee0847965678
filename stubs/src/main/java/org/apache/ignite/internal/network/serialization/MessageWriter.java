// Stand-in for the host platform's network message writer.
package org.apache.ignite.internal.network.serialization;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface MessageWriter {
    void setMessageTypeInfo(MessageTypeInfo messageTypeInfo);

    boolean writeHeader(short groupType, short messageType, byte fieldCnt);

    boolean isHeaderWritten();

    void onHeaderWritten();

    int state();

    void incrementState();

    boolean writeBoolean(String name, boolean val);

    boolean writeInt(String name, int val);

    boolean writeLong(String name, long val);

    boolean writeString(String name, String val);

    boolean writeUuid(String name, UUID val);

    boolean writeByteArray(String name, byte[] val);

    <T> boolean writeList(String name, Collection<T> col, MessageCollectionItemType itemType);

    <T> boolean writeSet(String name, Set<T> col, MessageCollectionItemType itemType);

    <K, V> boolean writeMap(String name, Map<K, V> map, MessageCollectionItemType keyType, MessageCollectionItemType valType);
}
