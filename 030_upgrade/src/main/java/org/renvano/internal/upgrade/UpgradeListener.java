package org.renvano.internal.upgrade;

import java.util.concurrent.CompletableFuture;

/** Listens to the start, the commit and the cancel of rolling upgrades. */
public interface UpgradeListener {
    void onUpgradeStarted(String targetVersion);

    CompletableFuture<Void> onUpgradeCommitted(String committedVersion);

    void onUpgradeCanceled();
}
