package org.renvano.internal.upgrade;

import java.util.Objects;

import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.apache.ignite.internal.tostring.S;
import org.jetbrains.annotations.Nullable;

/** Fired when upgrade is started. */
public class UpgradeStartedEvent {
    /** Base version that the change is started from. */
    private final @Nullable IgniteProductVersion baseVersion;

    /** Target version that the change is started to. */
    private final IgniteProductVersion targetVersion;

    public UpgradeStartedEvent(@Nullable IgniteProductVersion baseVersion, IgniteProductVersion targetVersion) {
        this.baseVersion = baseVersion;
        this.targetVersion = targetVersion;
    }

    /** Base version that the change is started from. */
    public @Nullable IgniteProductVersion baseVersion() {
        return baseVersion;
    }

    /** Target version that the change is started to. */
    public IgniteProductVersion targetVersion() {
        return targetVersion;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a subclass instance is never equal to this type.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpgradeStartedEvent that = (UpgradeStartedEvent) o;
        // Objects.equals lets two events with a null base version compare equal, while the target
        // version is dereferenced directly, so it is expected to be non-null.
        return Objects.equals(baseVersion, that.baseVersion) && targetVersion.equals(that.targetVersion);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal events hash alike.
        return Objects.hash(baseVersion, targetVersion);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return S.toString(UpgradeStartedEvent.class, this);
    }
}
