package org.renvano.internal.upgrade;

import java.util.List;
import org.apache.ignite.internal.tostring.S;
import org.jetbrains.annotations.Nullable;

/** State of a rolling upgrade: the current and the next version, and the nodes on each. */
public class UpgradeState {
    private final String currentVersion;

    private final @Nullable String nextVersion;

    private final List<String> currentVersionNodes;

    private final List<String> nextVersionNodes;

    public UpgradeState(String currentVersion, @Nullable String nextVersion, List<String> currentVersionNodes,
            List<String> nextVersionNodes) {
        this.currentVersion = currentVersion;
        this.nextVersion = nextVersion;
        this.currentVersionNodes = currentVersionNodes;
        this.nextVersionNodes = nextVersionNodes;
    }

    public String currentVersion() {
        return currentVersion;
    }

    /** The target version; {@code null} when no upgrade is in progress. */
    public @Nullable String nextVersion() {
        return nextVersion;
    }

    public List<String> currentVersionNodes() {
        return currentVersionNodes;
    }

    public List<String> nextVersionNodes() {
        return nextVersionNodes;
    }

    @Override
    public String toString() {
        return S.toString(UpgradeState.class, this);
    }
}
