// Stand-in for the host platform's generated factory of the SQL engine's messages.
package org.apache.ignite.internal.sql.engine.message;

public class SqlQueryMessagesFactory {
    public StatisticsRefreshedMessageBuilder statisticsRefreshedMessage() {
        return StatisticsRefreshedMessageImpl.builder();
    }

    public QueryStartRequestBuilder queryStartRequest() {
        return QueryStartRequestImpl.builder();
    }

    public QueryStartResponseBuilder queryStartResponse() {
        return QueryStartResponseImpl.builder();
    }

    public QueryBatchRequestMessageBuilder queryBatchRequestMessage() {
        return QueryBatchRequestMessageImpl.builder();
    }

    public QueryCloseMessageBuilder queryCloseMessage() {
        return QueryCloseMessageImpl.builder();
    }
}
