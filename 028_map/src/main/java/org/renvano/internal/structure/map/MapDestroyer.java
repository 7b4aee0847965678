package org.renvano.internal.structure.map;

import java.util.concurrent.CompletableFuture;

/** Removes a map and its table. */
@FunctionalInterface
public interface MapDestroyer {
    CompletableFuture<Void> destroyAsync(String mapName);
}
