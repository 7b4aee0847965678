// Stand-in for the host platform's generated factory of the SQL engine's messages.
package org.apache.ignite.internal.sql.engine.message;

public class SqlQueryMessagesFactory {
    public StatisticsRefreshedMessageBuilder statisticsRefreshedMessage() {
        return StatisticsRefreshedMessageImpl.builder();
    }
}
