// Stand-in for the host platform's network message writer.
package org.apache.ignite.internal.network.serialization;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.BitSet;
import java.nio.ByteBuffer;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;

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

    boolean writeByte(String name, byte val);

    boolean writeBoxedInt(String name, Integer val);

    boolean writeBoxedLong(String name, Long val);

    boolean writeLongArray(String name, long[] val);

    boolean writeBitSet(String name, BitSet val);

    boolean writeByteBuffer(String name, ByteBuffer val);

    boolean writeHybridTimestamp(String name, HybridTimestamp val);

    boolean writeMessage(String name, NetworkMessage val);

    /** The collection writes of messages that name their item types under the older package. */
    <T> boolean writeCollection(String name, Collection<T> col, org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType itemType);

    <T> boolean writeList(String name, Collection<T> col, org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType itemType);

    <K, V> boolean writeMap(String name, Map<K, V> map, org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType keyType,
            org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType valType);

    <T> boolean writeObjectArray(String name, T[] arr, org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType itemType);
}
