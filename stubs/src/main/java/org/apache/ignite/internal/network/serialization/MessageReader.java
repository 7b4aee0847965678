// Stand-in for the host platform's network message reader.
package org.apache.ignite.internal.network.serialization;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.BitSet;
import java.util.Collection;
import java.nio.ByteBuffer;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;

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

    byte readByte(String name);

    Integer readBoxedInt(String name);

    Long readBoxedLong(String name);

    long[] readLongArray(String name);

    BitSet readBitSet(String name);

    ByteBuffer readByteBuffer(String name);

    HybridTimestamp readHybridTimestamp(String name);

    <T extends NetworkMessage> T readMessage(String name);

    /** The collection reads of messages that name their item types under the older package. */
    <C extends Collection<?>> C readCollection(String name, org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType itemType);

    <C extends List<?>> C readList(String name, org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType itemType);

    <C extends Set<?>> C readSet(String name, org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType itemType);

    <M extends Map<?, ?>> M readMap(String name, org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType keyType,
            org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType valType, boolean linked);

    <T> T[] readObjectArray(String name, org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType itemType, Class<T> itemClass);
}
