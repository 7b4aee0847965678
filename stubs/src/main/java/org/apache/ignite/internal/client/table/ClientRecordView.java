// Stand-in for the host platform's thin client record view of mapped records over the tuple view.
package org.apache.ignite.internal.client.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.table.RecordView;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.criteria.Criteria;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.tx.Transaction;
import org.jetbrains.annotations.Nullable;

public class ClientRecordView<R> implements RecordView<R> {
    private final RecordView<Tuple> tuples;

    private final Mapper<R> mapper;

    public ClientRecordView(RecordView<Tuple> tuples, Mapper<R> mapper) {
        this.tuples = tuples;
        this.mapper = mapper;
    }

    private List<R> map(Iterable<Tuple> rows) {
        List<R> res = new ArrayList<>();

        rows.forEach(row -> res.add(row == null ? null : mapper.fromTuple(row)));

        return res;
    }

    @Override public CompletableFuture<List<R>> getAllAsync(@Nullable Transaction tx, Collection<R> keyRecs) {
        List<Tuple> keys = new ArrayList<>();

        keyRecs.forEach(r -> keys.add(mapper.toTuple(r)));

        return tuples.getAllAsync(tx, keys).thenApply(this::map);
    }

    @Override public CompletableFuture<AsyncCursor<R>> queryAsync(@Nullable Transaction tx, @Nullable Criteria criteria) {
        // Builds the returned cursor from the tuple cursor's current page alone, so later pages
        // are never fetched, unlike the real client view.
        return tuples.queryAsync(tx, criteria).thenApply(cursor -> new ClientCursor<>(map(cursor.currentPage())));
    }
}
