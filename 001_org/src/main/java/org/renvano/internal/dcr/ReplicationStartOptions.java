package org.renvano.internal.dcr;

import java.time.Instant;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** What a worker node needs to run a stored replication: the source, the tables and where to stop. */
public class ReplicationStartOptions {
    private final Set<String> sourceClusterAddresses;

    private final @Nullable AuthConfig authConfig;

    private final @Nullable SslConfig sslConfig;

    private final List<String> tables;

    private final @Nullable Instant flushPoint;

    private final long entryRevision;

    /**
     * Constructor.
     *
     * @param sourceClusterAddresses Source cluster addresses.
     * @param authConfig Authentication at the source.
     * @param sslConfig SSL to the source.
     * @param tables Canonical names of the tables to replicate.
     * @param flushPoint Time up to which changes are replicated, {@code null} for no end.
     * @param entryRevision Metastorage revision of the entry these options were read from.
     */
    public ReplicationStartOptions(Set<String> sourceClusterAddresses, @Nullable AuthConfig authConfig, @Nullable SslConfig sslConfig,
            List<String> tables, @Nullable Instant flushPoint, long entryRevision) {
        this.sourceClusterAddresses = sourceClusterAddresses;
        this.authConfig = authConfig;
        this.sslConfig = sslConfig;
        this.tables = tables;
        this.flushPoint = flushPoint;
        this.entryRevision = entryRevision;
    }

    public Set<String> sourceClusterAddresses() {
        return sourceClusterAddresses;
    }

    public @Nullable AuthConfig authConfig() {
        return authConfig;
    }

    public @Nullable SslConfig sslConfig() {
        return sslConfig;
    }

    public List<String> tables() {
        return tables;
    }

    public @Nullable Instant flushPoint() {
        return flushPoint;
    }

    public long entryRevision() {
        return entryRevision;
    }
}
