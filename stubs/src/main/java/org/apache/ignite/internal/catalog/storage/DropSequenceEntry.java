// Stand-in for the host platform's catalog entry that drops a sequence.
package org.apache.ignite.internal.catalog.storage;

import java.util.Arrays;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class DropSequenceEntry implements UpdateEntry {
    private final int sequenceId;

    public DropSequenceEntry(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    @Override
    public Catalog applyUpdate(Catalog catalog, HybridTimestamp timestamp) {
        return catalog.schemas().stream().filter(s -> s.sequences().stream().anyMatch(q -> q.id() == sequenceId)).findFirst()
                .map(s -> catalog.withSchema(s.withSequences(sequences -> {
                    sequences.removeIf(q -> q.id() == sequenceId);
                    return sequences;
                }))).orElse(catalog);
    }
}
