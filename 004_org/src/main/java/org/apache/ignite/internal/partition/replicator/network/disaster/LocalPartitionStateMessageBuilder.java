package org.apache.ignite.internal.partition.replicator.network.disaster;

import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;

/**
 * Builder for LocalPartitionStateMessage.
 */
public interface LocalPartitionStateMessageBuilder {
    /**
     * Set for logIndex field of LocalPartitionStateMessage.
     *
     * @param logIndex Field to set.
     * @return This builder instance.
     */
    LocalPartitionStateMessageBuilder logIndex(long logIndex);

    /**
     * Returns set value.
     *
     * @return Value of logIndex.
     */
    long logIndex();

    /**
     * Set for partitionId field of LocalPartitionStateMessage.
     *
     * @param partitionId Field to set.
     * @return This builder instance.
     */
    LocalPartitionStateMessageBuilder partitionId(TablePartitionIdMessage partitionId);

    /**
     * Returns set value.
     *
     * @return Value of partitionId.
     */
    TablePartitionIdMessage partitionId();

    /**
     * Set for state field of LocalPartitionStateMessage.
     *
     * @param state Field to set.
     * @return This builder instance.
     */
    LocalPartitionStateMessageBuilder state(LocalPartitionStateEnum state);

    /**
     * Returns set value.
     *
     * @return Value of state.
     */
    LocalPartitionStateEnum state();

    /**
     * Builds appropriate LocalPartitionStateMessage object.
     */
    LocalPartitionStateMessage build();
}
