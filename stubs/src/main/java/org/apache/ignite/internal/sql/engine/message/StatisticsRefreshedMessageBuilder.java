// Stand-in for the host platform's generated builder of StatisticsRefreshedMessage.
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.hlc.HybridTimestamp;

public interface StatisticsRefreshedMessageBuilder {
    StatisticsRefreshedMessageBuilder tableIds(int[] tableIds);

    StatisticsRefreshedMessageBuilder timestamp(HybridTimestamp timestamp);

    StatisticsRefreshedMessage build();
}
