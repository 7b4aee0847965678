/*
 * Writes a read-only storage operation request to a MessageWriter as a resumable sequence of eight
 * fields. The header goes first, and then each field in its own switch case. If the writer cannot
 * accept a field, the method returns false, and the state kept in the writer lets the next call
 * continue from that field. The single INSTANCE is shared because the class holds no state of its
 * own.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Serializer.
            */
class ReadOnlyStorageOperationReplicaRequestSerializer implements MessageSerializer<ReadOnlyStorageOperationReplicaRequest> {
  /**
   * Instance.
            */
  public static final ReadOnlyStorageOperationReplicaRequestSerializer INSTANCE = new ReadOnlyStorageOperationReplicaRequestSerializer();

  /**
   * Constructor.
            */
  private ReadOnlyStorageOperationReplicaRequestSerializer() {
  }

  @Override
  public boolean writeMessage(ReadOnlyStorageOperationReplicaRequest msg, MessageWriter writer) throws MessageMappingException {
    ReadOnlyStorageOperationReplicaRequestImpl message = (ReadOnlyStorageOperationReplicaRequestImpl) msg;

    // The header flag lives in the writer, so a resumed call does not write the header a second
    // time.
    if (!writer.isHeaderWritten()) {
      if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 8)) {
        return false;
      }

      writer.onHeaderWritten();
    }

    // The cases fall through on purpose. A call that resumes at state 3 writes fields 3 through 7
    // in one pass. A failed write returns before incrementState, so that same field is tried again
    // next time.
    switch (writer.state()) {
      case 0:
        if (!writer.writeInt("batchSize", message.batchSize())) {
          return false;
        }

        writer.incrementState();

      case 1:
        if (!writer.writeUuid("coordinatorId", message.coordinatorId())) {
          return false;
        }

        writer.incrementState();

      case 2:
        if (!writer.writeMessage("groupId", message.groupId())) {
          return false;
        }

        writer.incrementState();

      case 3:
        if (!writer.writeHybridTimestamp("readTimestamp", message.readTimestamp())) {
          return false;
        }

        writer.incrementState();

      case 4:
        if (!writer.writeLong("scanId", message.scanId())) {
          return false;
        }

        writer.incrementState();

      case 5:
        // The field written here is the byte form, which prepareMarshal must have filled
        // beforehand.
        if (!writer.writeByteArray("storageOperationByteArray", message.storageOperationByteArray())) {
          return false;
        }

        writer.incrementState();

      case 6:
        if (!writer.writeUuid("transactionId", message.transactionId())) {
          return false;
        }

        writer.incrementState();

      case 7:
        if (!writer.writeBoolean("usePrimary", message.usePrimary())) {
          return false;
        }

        writer.incrementState();

    }

    return true;
  }
}
