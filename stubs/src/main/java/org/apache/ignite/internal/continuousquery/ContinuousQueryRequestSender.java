// Stand-in for the host platform's sender of a continuous query's partition requests.
package org.apache.ignite.internal.continuousquery;

import java.util.concurrent.CompletableFuture;

public interface ContinuousQueryRequestSender<RowT, SchemaT extends Versionable> {
    CompletableFuture<ContinuousQueryScanResultWithSchema<RowT, SchemaT>> sendContinuousQueryRequest(ContinuousQueryRequest request);
}
