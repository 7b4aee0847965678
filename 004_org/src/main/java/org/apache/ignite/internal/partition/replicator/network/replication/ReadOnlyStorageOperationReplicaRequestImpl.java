/*
 * Holds a read-only replica request that carries a storage operation and marks it as group 9, type
 * 32767. Callers set fields through the nested builder, which checks non-null values and passes
 * them to the private constructor. Before sending, prepareMarshal turns the storage operation into
 * bytes, and the serializer writes those bytes. After receipt, unmarshal rebuilds the operation
 * object and drops the bytes. The storage operation and its byte array are the only mutable
 * fields. Each of them is filled or cleared by these two calls, so which one holds a value depends
 * on which call ran last.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Objects;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.replicator.message.ReplicationGroupIdMessage;
import org.apache.ignite.internal.storage.operation.StorageOptimizedOperation;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Read-only storage operation replica request.
 */
public class ReadOnlyStorageOperationReplicaRequestImpl implements ReadOnlyStorageOperationReplicaRequest, Cloneable {
  /** Message group type. */
  public static final short GROUP_TYPE = 9;

  /** Message type. */
  public static final short TYPE = 32767;

  /**
   * Batch size.
            */
  @IgniteToStringInclude
  private final int batchSize;

  /**
   * Coordinator id.
            */
  @IgniteToStringInclude
  private final java.util.UUID coordinatorId;

  /**
   * Replication group id.
            */
  @IgniteToStringInclude
  private final ReplicationGroupIdMessage groupId;

  /**
   * The timestamp at which read should be performed.
            */
  @IgniteToStringInclude
  private final org.apache.ignite.internal.hlc.HybridTimestamp readTimestamp;

  /**
   * Scan id.
            */
  @IgniteToStringInclude
  private final long scanId;

  /**
   * Storage operation.
            */
  @IgniteToStringInclude
  private  StorageOptimizedOperation storageOperation;

  /**
   * Storage operation byte array.
            */
  private byte[] storageOperationByteArray;

  /**
   * Transaction id.
            */
  @IgniteToStringInclude
  private final java.util.UUID transactionId;

  /**
   * Use primary flag.
   */
  @IgniteToStringInclude
  private final boolean usePrimary;

  /**
   * Constructor.
   *
   * @param batchSize Batch size.
   * @param coordinatorId Coordinator id.
   * @param groupId Replication group id.
   * @param readTimestamp The timestamp at which read should be performed.
   * @param scanId Scan id.
   * @param storageOperation Storage operation.
   * @param storageOperationByteArray Storage operation byte array.
   * @param transactionId Transaction id.
   * @param usePrimary Use primary flag.
   */
  private ReadOnlyStorageOperationReplicaRequestImpl(int batchSize,
      java.util.UUID coordinatorId,
      ReplicationGroupIdMessage groupId,
      org.apache.ignite.internal.hlc.HybridTimestamp readTimestamp,
      long scanId,
      StorageOptimizedOperation storageOperation,
      byte[] storageOperationByteArray,
      java.util.UUID transactionId,
      boolean usePrimary) {
    this.batchSize = batchSize;
    this.coordinatorId = coordinatorId;
    this.groupId = groupId;
    this.readTimestamp = readTimestamp;
    this.scanId = scanId;
    // Only one of the two forms is required. An object with no bytes is valid, and so are bytes
    // with no object. Only when both are null does the constructor throw, and the message names
    // storageOperation. Build does not check either field, so this is the one place where a
    // request with no operation at all is rejected.
    if (storageOperation == null && storageOperationByteArray == null) {
      throw new NullPointerException("storageOperation is not marked @Nullable");
    }
    this.storageOperation = storageOperation;
    this.storageOperationByteArray = storageOperationByteArray;
    this.transactionId = transactionId;
    this.usePrimary = usePrimary;
  }

  @Override
  public int batchSize() {
    return batchSize;
  }

  @Override
  public java.util.UUID coordinatorId() {
    return coordinatorId;
  }

  @Override
  public ReplicationGroupIdMessage groupId() {
    return groupId;
  }

  @Override
  public org.apache.ignite.internal.hlc.HybridTimestamp readTimestamp() {
    return readTimestamp;
  }

  @Override
  public long scanId() {
    return scanId;
  }

  /**
   * Returns the marshalled storage operation; may be {@code null}.
   */
  byte[] storageOperationByteArray() {
    // This accessor is package-private and not declared on the message interface. It returns null
    // before prepareMarshal has run and again after unmarshal has cleared it.
    return storageOperationByteArray;
  }

  @Override
  public StorageOptimizedOperation storageOperation() {
    return storageOperation;
  }

  @Override
  public java.util.UUID transactionId() {
    return transactionId;
  }

  @Override
  public boolean usePrimary() {
    return usePrimary;
  }

  @Override
  public MessageSerializer serializer() {
    // Every instance uses the single shared serializer, which writes fields in a fixed order.
    return ReadOnlyStorageOperationReplicaRequestSerializer.INSTANCE;
  }

  @Override
  public short groupType() {
    return GROUP_TYPE;
  }

  @Override
  public String toString() {
    return S.toString(ReadOnlyStorageOperationReplicaRequestImpl.class, this);
  }

  @Override
  public short messageType() {
    return TYPE;
  }

  /**
   * Equality compares the operation object but not its marshalled bytes. Two requests that differ
   * only in storageOperationByteArray are therefore equal, for example one before and one after
   * prepareMarshal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    var that = (ReadOnlyStorageOperationReplicaRequestImpl) obj;

    return Objects.equals(coordinatorId, that.coordinatorId)
        && Objects.equals(groupId, that.groupId)
        && Objects.equals(readTimestamp, that.readTimestamp)
        && Objects.equals(storageOperation, that.storageOperation)
        && Objects.equals(transactionId, that.transactionId)
        && batchSize == that.batchSize
        && scanId == that.scanId
        && usePrimary == that.usePrimary;
  }

  @Override
  public int hashCode() {
    int result = 0;

    // The result starts at 0, so 31 * 0 adds nothing and the result is exactly Objects.hash of the
    // eight fields. These are the same fields that equals compares, which keeps the two
    // consistent.
    result = 31 * result + Objects.hash(batchSize, scanId, usePrimary, coordinatorId, groupId, readTimestamp, storageOperation, transactionId);

    return result;
  }

  /**
   * Clones the message.
   *
   * @return A copy of the message.
   */
  public ReadOnlyStorageOperationReplicaRequestImpl clone() {
    try {
      // Object.clone makes a shallow copy. The copy shares the groupId, timestamp, operation
      // object and byte array with the original. The catch cannot run because this class
      // implements Cloneable.
      return (ReadOnlyStorageOperationReplicaRequestImpl) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Creates a builder fo the message.
   *
   * @return Builder.
   */
  public static ReadOnlyStorageOperationReplicaRequestBuilder builder() {
    // Each call returns a new empty builder, so builders are never shared between messages.
    return new Builder();
  }

  /**
   * Builder.
   */
  private static class Builder implements ReadOnlyStorageOperationReplicaRequestBuilder {
    /**
     * Unset primitive fields keep their Java defaults (0, 0L and false), and build passes them
     * through unchecked.
     */
    private int batchSize;

    private java.util.UUID coordinatorId;

    private ReplicationGroupIdMessage groupId;

    private org.apache.ignite.internal.hlc.HybridTimestamp readTimestamp;

    private long scanId;

    private StorageOptimizedOperation storageOperation;

    private byte[] storageOperationByteArray;

    private java.util.UUID transactionId;

    private boolean usePrimary;

    @Override
    public ReadOnlyStorageOperationReplicaRequestBuilder batchSize(int batchSize) {
      this.batchSize = batchSize;
      return this;
    }

    @Override
    public ReadOnlyStorageOperationReplicaRequestBuilder coordinatorId(java.util.UUID coordinatorId) {
      // Setters for required references fail immediately on null, so the error points to the call
      // that set the bad value rather than to build.
      Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable");
      this.coordinatorId = coordinatorId;
      return this;
    }

    @Override
    public ReadOnlyStorageOperationReplicaRequestBuilder groupId(ReplicationGroupIdMessage groupId) {
      Objects.requireNonNull(groupId, "groupId is not marked @Nullable");
      this.groupId = groupId;
      return this;
    }

    @Override
    public ReadOnlyStorageOperationReplicaRequestBuilder readTimestamp(org.apache.ignite.internal.hlc.HybridTimestamp readTimestamp) {
      Objects.requireNonNull(readTimestamp, "readTimestamp is not marked @Nullable");
      this.readTimestamp = readTimestamp;
      return this;
    }

    @Override
    public ReadOnlyStorageOperationReplicaRequestBuilder scanId(long scanId) {
      this.scanId = scanId;
      return this;
    }

    @Override
    public ReadOnlyStorageOperationReplicaRequestBuilder storageOperation(StorageOptimizedOperation storageOperation) {
      Objects.requireNonNull(storageOperation, "storageOperation is not marked @Nullable");
      this.storageOperation = storageOperation;
      return this;
    }

    /**
     * {@inheritDoc} <br/>
     * <b>NB:</b> nullable.
     */
    @Override
    public ReadOnlyStorageOperationReplicaRequestBuilder storageOperationByteArray(byte[] storageOperationByteArray) {
      // This is the only reference setter without a null check. It lets a builder carry just the
      // marshalled form of the operation.
      this.storageOperationByteArray = storageOperationByteArray;
      return this;
    }

    @Override
    public ReadOnlyStorageOperationReplicaRequestBuilder transactionId(java.util.UUID transactionId) {
      Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable");
      this.transactionId = transactionId;
      return this;
    }

    @Override
    public ReadOnlyStorageOperationReplicaRequestBuilder usePrimary(boolean usePrimary) {
      this.usePrimary = usePrimary;
      return this;
    }

    @Override
    public int batchSize() {
      return batchSize;
    }

    @Override
    public java.util.UUID coordinatorId() {
      return coordinatorId;
    }

    @Override
    public ReplicationGroupIdMessage groupId() {
      return groupId;
    }

    @Override
    public org.apache.ignite.internal.hlc.HybridTimestamp readTimestamp() {
      return readTimestamp;
    }

    @Override
    public long scanId() {
      return scanId;
    }

    /**
     * {@inheritDoc} <br/>
     * <b>NB:</b> {@code null} if not set.
     */
    @Override
    public StorageOptimizedOperation storageOperation() {
      return storageOperation;
    }

    /**
     * {@inheritDoc} <br/>
     * <b>NB:</b> nullable.
     */
    @Override
    public byte[] storageOperationByteArray() {
      return storageOperationByteArray;
    }

    @Override
    public java.util.UUID transactionId() {
      return transactionId;
    }

    @Override
    public boolean usePrimary() {
      return usePrimary;
    }

    @Override
    public ReadOnlyStorageOperationReplicaRequest build() {
      // Build checks four required references. It leaves storageOperation and its bytes to the
      // constructor, which needs at least one of them to be non-null.
      return new ReadOnlyStorageOperationReplicaRequestImpl(
          batchSize,
          Objects.requireNonNull(coordinatorId, "coordinatorId is not marked @Nullable"),
          Objects.requireNonNull(groupId, "groupId is not marked @Nullable"),
          Objects.requireNonNull(readTimestamp, "readTimestamp is not marked @Nullable"),
          scanId,
          storageOperation,
          storageOperationByteArray,
          Objects.requireNonNull(transactionId, "transactionId is not marked @Nullable"),
          usePrimary
      );
    }
  }

  @Override
  public IntSet prepareMarshal(IntSet usedDescriptors, Object marshallerObj) throws Exception {
    // The marshaller is passed as Object, and this cast fails with ClassCastException if it is any
    // other type.
    UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

    // The nested group id message is prepared first, so any descriptors it needs end up in the
    // same set as those of the operation.
    if (groupId != null) {
      groupId.prepareMarshal(usedDescriptors, marshaller);
    }

    //noinspection ConstantConditions
    var marshalledStorageOperation = marshaller.marshal(storageOperation);

    // The descriptor ids used by the marshalled operation are added to the caller's set, and that
    // same set is returned.
    usedDescriptors.addAll(marshalledStorageOperation.usedDescriptorIds());
    // The bytes are stored here because the serializer writes storageOperationByteArray, not the
    // object. If this step is skipped, state 5 writes null.
    storageOperationByteArray = marshalledStorageOperation.bytes();
      return usedDescriptors;
  }

  @Override
  public void unmarshal(Object marshallerObj, Object descriptorsObj) throws Exception {
    UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

    // The nested message is unmarshalled with the same marshaller and descriptor context as the
    // operation.
    if (groupId != null) {
      groupId.unmarshal(marshaller, descriptorsObj);
    }

    // The operation is rebuilt from the received bytes using the descriptors supplied by the
    // caller.
    storageOperation = (StorageOptimizedOperation) marshaller.unmarshal(storageOperationByteArray, descriptorsObj);
    // The bytes are cleared afterwards, so from here on only the object form is held and
    // storageOperationByteArray() returns null.
    storageOperationByteArray = null;
  }
}
