package org.renvano.internal.upgrade;

import java.util.concurrent.CompletableFuture;

/** Listens to the start and the commit of rolling upgrades. */
public interface UpgradeListener {
    void onUpgradeStarted(String targetVersion);

    CompletableFuture<Void> onUpgradeCommitted(String committedVersion);
}
