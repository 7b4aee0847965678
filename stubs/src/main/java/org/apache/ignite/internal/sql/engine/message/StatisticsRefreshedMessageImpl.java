// Stand-in for the host platform's generated StatisticsRefreshedMessage.
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.hlc.HybridTimestamp;

public class StatisticsRefreshedMessageImpl implements StatisticsRefreshedMessage {
    private final int[] tableIds;

    private final HybridTimestamp timestamp;

    private StatisticsRefreshedMessageImpl(int[] tableIds, HybridTimestamp timestamp) {
        this.tableIds = tableIds;
        this.timestamp = timestamp;
    }

    public static StatisticsRefreshedMessageBuilder builder() {
        return new StatisticsRefreshedMessageBuilder() {
            private int[] tableIds;
            private HybridTimestamp timestamp;

            @Override
            public StatisticsRefreshedMessageBuilder tableIds(int[] tableIds) {
                this.tableIds = tableIds;
                return this;
            }

            @Override
            public StatisticsRefreshedMessageBuilder timestamp(HybridTimestamp timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            @Override
            public StatisticsRefreshedMessage build() {
                // The fields go through without a null check, whereas the generated builder
                // rejects a null in any field not marked @Nullable.
                return new StatisticsRefreshedMessageImpl(tableIds, timestamp);
            }
        };
    }

    @Override
    public int[] tableIds() {
        return tableIds;
    }

    @Override
    public HybridTimestamp timestamp() {
        return timestamp;
    }

    @Override
    public short groupType() {
        return SqlQueryMessageGroup.GROUP_TYPE;
    }

    @Override
    public short messageType() {
        return SqlQueryMessageGroup.STATISTICS_REFRESHED_MESSAGE;
    }
}
