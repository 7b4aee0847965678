package org.apache.ignite.internal.partition.replicator.network.command;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.marshal.UserObjectMarshaller;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Command that updates a set of rows in a transaction.
 */
@SuppressWarnings("unused")
public class UpdateAllCommandImpl implements UpdateAllCommand, Cloneable {
    /** Fields of this message. */
    @IgniteToStringInclude
    private final boolean full;

    /**
     * See {@link #leaseStartTime()}.
     */
    @IgniteToStringInclude
    private final Long leaseStartTime;

    /**
     * See {@link #messageRowsToUpdate()}.
     */
    @IgniteToStringInclude
    private final Map<UUID, TimedBinaryRowMessage> messageRowsToUpdate;

    /**
     * Catalog version which is required for this command to be applied.
     */
    @IgniteToStringInclude
    private int requiredCatalogVersion;

    /**
     * Safe time.
     */
    @IgniteToStringInclude
    private HybridTimestamp safeTime;

    /**
     * See {@link #tablePartitionId()}.
     */
    @IgniteToStringInclude
    private final TablePartitionIdMessage tablePartitionId;

    /**
     * See {@link #txCoordinatorId()}.
     */
    @IgniteToStringInclude
    private final UUID txCoordinatorId;

    /**
     * See {@link #txId()}.
     */
    @IgniteToStringInclude
    private final UUID txId;

    
    /**
     * Constructor.
     *
     * @param full See {@link #full()}.
     * @param leaseStartTime See {@link #leaseStartTime()}.
     * @param messageRowsToUpdate See {@link #messageRowsToUpdate()}.
     * @param requiredCatalogVersion See {@link #requiredCatalogVersion()}.
     * @param safeTime Safe time.
     * @param tablePartitionId See {@link #tablePartitionId()}.
     * @param txCoordinatorId See {@link #txCoordinatorId()}.
     * @param txId See {@link #txId()}.
     */
    private UpdateAllCommandImpl(
            boolean full,
            Long leaseStartTime,
            Map<UUID, TimedBinaryRowMessage> messageRowsToUpdate,
            int requiredCatalogVersion,
            HybridTimestamp safeTime,
            TablePartitionIdMessage tablePartitionId,
            UUID txCoordinatorId,
            UUID txId
    ) {
        // The map and nested messages are stored as given, not copied, so later changes by the
        // caller show through this command.
        this.full = full;
        this.leaseStartTime = leaseStartTime;
        this.messageRowsToUpdate = messageRowsToUpdate;
        this.requiredCatalogVersion = requiredCatalogVersion;
        this.safeTime = safeTime;
        this.tablePartitionId = tablePartitionId;
        this.txCoordinatorId = txCoordinatorId;
        this.txId = txId;
    }

    
    /** {@inheritDoc} */
    @Override
    public boolean full() {
        return full;
    }
    
    /** {@inheritDoc} */
    @Override
    public Long leaseStartTime() {
        return leaseStartTime;
    }
    
    /** {@inheritDoc} */
    @Override
    public Map<UUID, TimedBinaryRowMessage> messageRowsToUpdate() {
        return messageRowsToUpdate;
    }
    
    /** {@inheritDoc} */
    @Override
    public void requiredCatalogVersion(int requiredCatalogVersion) {
        // requiredCatalogVersion and safeTime are the only mutable fields; they are set after
        // construction and are never sent by the serializer.
        this.requiredCatalogVersion = requiredCatalogVersion;
    }

    /** {@inheritDoc} */
    @Override
    public int requiredCatalogVersion() {
        return requiredCatalogVersion;
    }
    
    /** {@inheritDoc} */
    @Override
    public void safeTime(HybridTimestamp safeTime) {
        this.safeTime = safeTime;
    }

    /** {@inheritDoc} */
    @Override
    public HybridTimestamp safeTime() {
        return safeTime;
    }
    
    /** {@inheritDoc} */
    @Override
    public TablePartitionIdMessage tablePartitionId() {
        return tablePartitionId;
    }
    
    /** {@inheritDoc} */
    @Override
    public UUID txCoordinatorId() {
        return txCoordinatorId;
    }
    
    /** {@inheritDoc} */
    @Override
    public UUID txId() {
        return txId;
    }


    /** {@inheritDoc} */
    @Override
    public MessageSerializer serializer() {
        // Shared stateless singleton; progress lives in the writer, not the serializer.
        return UpdateAllCommandSerializer.INSTANCE;
    }

    /**
     * The type of the corresponding message group.
     */
    public static final short GROUP_TYPE = 9;

    /**
     * The type of the corresponding message.
     */
    public static final short TYPE = 42;

    /** {@inheritDoc} */
    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    /**
     * Says whether the other object is equal to this one.
     *
     * @param other Another object.
     * @return {@code true} if objects are equal and {@code false} otherwise.
     */
    @SuppressWarnings({"PMD.CollapsibleIfStatements", "ConstantConditions"})
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }

        final UpdateAllCommandImpl otherMessage = (UpdateAllCommandImpl) other;

        // Compares every field, including the mutable ones, so changing safeTime or
        // requiredCatalogVersion changes equality and the hash code.
        return Objects.equals(leaseStartTime, otherMessage.leaseStartTime)
                && Objects.equals(messageRowsToUpdate, otherMessage.messageRowsToUpdate)
                && Objects.equals(safeTime, otherMessage.safeTime)
                && Objects.equals(tablePartitionId, otherMessage.tablePartitionId)
                && Objects.equals(txCoordinatorId, otherMessage.txCoordinatorId)
                && Objects.equals(txId, otherMessage.txId)
                && (full == otherMessage.full)
                && (requiredCatalogVersion == otherMessage.requiredCatalogVersion);
    }

    /**
     * Returns a string representation of this object.
     *
     * @return String representation.
     */
    @Override
    public String toString() {
        return S.toString(UpdateAllCommandImpl.class, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public short messageType() {
        return TYPE;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return Hash code value for this object.
     */
    @SuppressWarnings({"NonFinalFieldReferencedInHashCode", "ConstantConditions"})
    @Override
    public int hashCode() {
        int result = 0;

        // Uses the same fields as equals, keeping the two consistent; mutating a command held in a
        // hash set or map key would lose it.
        result = Objects.hash(
                full,
                requiredCatalogVersion,
                leaseStartTime,
                messageRowsToUpdate,
                safeTime,
                tablePartitionId,
                txCoordinatorId,
                txId
        );

        return result;
    }

    /**
     * Creates a clone of this object.
     *
     * @return A clone of this object.
     */
    
    @Override
    public UpdateAllCommandImpl clone() {
        try {
            // Shallow copy: the clone shares the row map and nested messages with this object.
            return (UpdateAllCommandImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because this class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a builder for a new object of this kind.
     *
     * @return Builder.
     */
    public static UpdateAllCommandBuilder builder() {
        return new Builder();
    }

    /**
     * Implementation of the builder of message of this kind.
     */
    private static class Builder implements UpdateAllCommandBuilder {
        private boolean full;

        private Long leaseStartTime;

        private Map<UUID, TimedBinaryRowMessage> messageRowsToUpdate;

        private int requiredCatalogVersion;

        private HybridTimestamp safeTime;

        private TablePartitionIdMessage tablePartitionId;

        private UUID txCoordinatorId;

        private UUID txId;

        @Override
        public UpdateAllCommandBuilder full(boolean full) {
            this.full = full;

            return this;
        }
        @Override
        public UpdateAllCommandBuilder leaseStartTime(Long leaseStartTime) {
            this.leaseStartTime = leaseStartTime;

            return this;
        }
        @Override
        public UpdateAllCommandBuilder messageRowsToUpdate(Map<UUID, TimedBinaryRowMessage> messageRowsToUpdate) {
            // Non-null fields fail fast in their setter and again in build, in case the setter was
            // never called.
            Objects.requireNonNull(messageRowsToUpdate, "messageRowsToUpdate is not marked @Nullable");

            this.messageRowsToUpdate = messageRowsToUpdate;

            return this;
        }
        @Override
        public UpdateAllCommandBuilder requiredCatalogVersion(int requiredCatalogVersion) {
            this.requiredCatalogVersion = requiredCatalogVersion;

            return this;
        }
        @Override
        public UpdateAllCommandBuilder safeTime(HybridTimestamp safeTime) {
            this.safeTime = safeTime;

            return this;
        }
        @Override
        public UpdateAllCommandBuilder tablePartitionId(TablePartitionIdMessage tablePartitionId) {
            Objects.requireNonNull(tablePartitionId, "tablePartitionId is not marked @Nullable");

            this.tablePartitionId = tablePartitionId;

            return this;
        }
        @Override
        public UpdateAllCommandBuilder txCoordinatorId(UUID txCoordinatorId) {
            Objects.requireNonNull(txCoordinatorId, "txCoordinatorId is not marked @Nullable");

            this.txCoordinatorId = txCoordinatorId;

            return this;
        }
        @Override
        public UpdateAllCommandBuilder txId(UUID txId) {
            Objects.requireNonNull(txId, "txId is not marked @Nullable");

            this.txId = txId;

            return this;
        }
        @Override
        public boolean full() {
            return full;
        }
        @Override
        public Long leaseStartTime() {
            return leaseStartTime;
        }
        @Override
        public Map<UUID, TimedBinaryRowMessage> messageRowsToUpdate() {
            return messageRowsToUpdate;
        }
        @Override
        public int requiredCatalogVersion() {
            return requiredCatalogVersion;
        }
        @Override
        public HybridTimestamp safeTime() {
            return safeTime;
        }
        @Override
        public TablePartitionIdMessage tablePartitionId() {
            return tablePartitionId;
        }
        @Override
        public UUID txCoordinatorId() {
            return txCoordinatorId;
        }
        @Override
        public UUID txId() {
            return txId;
        }

        @Override
        public UpdateAllCommand build() {
            // leaseStartTime and safeTime may be null; requiredCatalogVersion defaults to 0 if
            // never set.
            return new UpdateAllCommandImpl(
                    full,
                    leaseStartTime,
                    Objects.requireNonNull(messageRowsToUpdate, "messageRowsToUpdate is not marked @Nullable"),
                    requiredCatalogVersion,
                    safeTime,
                    Objects.requireNonNull(tablePartitionId, "tablePartitionId is not marked @Nullable"),
                    Objects.requireNonNull(txCoordinatorId, "txCoordinatorId is not marked @Nullable"),
                    Objects.requireNonNull(txId, "txId is not marked @Nullable")
            );
        }
    }

    
    /**
     * Prepares the nested messages of this object for marshalling.
     *
     * @param usedDescriptors IDs of descriptors for classes of user objects that are used in this message.
     * @param marshallerObj Marshaller to include marshalled object values to.
     * @throws Exception In case of a marshalling error.
     */
    @Override
    public IntSet prepareMarshal(
            IntSet usedDescriptors,
            Object marshallerObj
    ) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Every nested row message and the partition id must be prepared before writing, so that
        // user objects inside them are marshalled and their descriptors collected.
        if (messageRowsToUpdate != null) {
            Set<Map.Entry<UUID, TimedBinaryRowMessage>> messageRowsToUpdateEntrySet = messageRowsToUpdate.entrySet();
            for (Map.Entry<UUID, TimedBinaryRowMessage> entry : messageRowsToUpdateEntrySet) {
                UUID key = entry.getKey();
                TimedBinaryRowMessage value = entry.getValue();

                // Null map values are skipped rather than failing.
                if (value != null) {
                    value.prepareMarshal(usedDescriptors, marshaller);
                }
            }
        }

        if (tablePartitionId != null) {
            tablePartitionId.prepareMarshal(usedDescriptors, marshaller);
        }
        return usedDescriptors;
    }
    

    /**
     * Unmarshals the nested messages of this object after it has been read.
     *
     * @param marshallerObj Marshaller to take marshalled object values from.
     * @param descriptorsObj Descriptors for user-provided objects.
     * @throws Exception In case of a marshalling error.
     */
    @Override
    public void unmarshal(
            Object marshallerObj,
            Object descriptorsObj
    ) throws Exception {
        UserObjectMarshaller marshaller = (UserObjectMarshaller) marshallerObj;

        // Mirrors prepareMarshal: each nested message is unmarshalled after reading, in the same
        // order.
        if (messageRowsToUpdate != null) {
            Set<Map.Entry<UUID, TimedBinaryRowMessage>> messageRowsToUpdateEntrySet = messageRowsToUpdate.entrySet();
            for (Map.Entry<UUID, TimedBinaryRowMessage> entry : messageRowsToUpdateEntrySet) {
                UUID key = entry.getKey();
                TimedBinaryRowMessage value = entry.getValue();

                if (value != null) {
                    value.unmarshal(marshaller, descriptorsObj);
                }
            }
        }

        if (tablePartitionId != null) {
            tablePartitionId.unmarshal(marshaller, descriptorsObj);
        }
    }
    
}
