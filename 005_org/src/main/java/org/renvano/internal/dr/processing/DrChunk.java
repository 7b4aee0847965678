/*
 * Wraps a list of DR updates so it can be iterated, sized and passed to transformers, schedulers
 * and processors; the list is kept by reference, so later changes to it show through.
 */
package org.renvano.internal.dr.processing;

import java.util.Iterator;
import java.util.List;

import org.renvano.internal.dr.DrUpdate;
import org.jetbrains.annotations.NotNull;

/**
 * Collection of updates to be applied in the same transaction (if possible).
 */
public final class DrChunk implements Iterable<DrUpdate> {
    private final List<DrUpdate> updates;

    public DrChunk(List<DrUpdate> updates) {
        this.updates = updates;
    }

    public List<DrUpdate> updates() {
        return updates;
    }

    public int size() {
        return updates.size();
    }

    @Override
    public @NotNull Iterator<DrUpdate> iterator() {
        return updates.iterator();
    }
}
