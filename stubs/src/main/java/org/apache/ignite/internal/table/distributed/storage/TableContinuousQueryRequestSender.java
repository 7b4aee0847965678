// Stand-in for the host platform's internal table as the sender of its continuous queries' partition requests: a request goes to
// the replica of the partition (on this node), and its answer is awaited through the continuous-query response handler.
package org.apache.ignite.internal.table.distributed.storage;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.continuousquery.ContinuousQueryRequest;
import org.apache.ignite.internal.continuousquery.ContinuousQueryRequestSender;
import org.apache.ignite.internal.continuousquery.ContinuousQueryScanResult;
import org.apache.ignite.internal.continuousquery.ContinuousQueryScanResultWithSchema;
import org.apache.ignite.internal.continuousquery.Versionable;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.table.distributed.replicator.ContinuousQueryScanner;
import org.apache.ignite.internal.util.Pair;
import org.apache.ignite.table.QualifiedName;

public class TableContinuousQueryRequestSender implements ContinuousQueryRequestSender<BinaryRow, Versionable> {
    private static final Versionable SCHEMA = () -> ContinuousQueryScanner.SCHEMA_VERSION;

    private final String localNodeName;

    private final QualifiedName table;

    private final ContinuousQueryResponseHandler responseHandler;

    private final ContinuousQueryScanner replica;

    /** The table's changes are logged from now on. */
    public TableContinuousQueryRequestSender(String localNodeName, QualifiedName table, ContinuousQueryResponseHandler responseHandler,
            ContinuousQueryScanner replica) {
        this.localNodeName = localNodeName;
        this.table = table;
        this.responseHandler = responseHandler;
        this.replica = replica;

        replica.startLog(table);
    }

    @Override
    public CompletableFuture<ContinuousQueryScanResultWithSchema<BinaryRow, Versionable>> sendContinuousQueryRequest(
            ContinuousQueryRequest request) {
        Pair<CompletableFuture<ContinuousQueryScanResult<BinaryRow>>, Long> pending = responseHandler.addPendingRequest(localNodeName);

        if (!pending.getFirst().isDone()) {
            replica.scan(localNodeName, pending.getSecond(), table, request);
        }

        return pending.getFirst().thenApply(result -> new ContinuousQueryScanResultWithSchema<>(result, SCHEMA));
    }
}
