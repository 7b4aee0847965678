/*
 * Describes a new replication. It is created only through the builder, which copies the address
 * and node collections into sets and refuses a blank name and an empty address set when build is
 * called.
 */
package org.renvano.internal.dcr;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** Options of a new replication. */
public class ReplicationOptions {
    private final String name;

    /**
     * Addresses keep their first-seen order with duplicates removed, wrapped in an unmodifiable
     * set.
     */
    private final Set<String> sourceClusterAddresses;

    private final @Nullable AuthConfig authConfig;

    private final @Nullable SslConfig sslConfig;

    /**
     * Created by Set.copyOf, which keeps no order and rejects null elements.
     */
    private final Set<String> replicationNodes;

    private ReplicationOptions(ReplicationOptionsBuilder b) {
        name = b.name;
        sourceClusterAddresses = b.sourceClusterAddresses;
        authConfig = b.authConfig;
        sslConfig = b.sslConfig;
        replicationNodes = b.replicationNodes;
    }

    public String name() {
        return name;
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

    /** Nodes to run the replication on; empty for the local node. */
    public Set<String> replicationNodes() {
        return replicationNodes;
    }

    public static ReplicationOptionsBuilder builder() {
        return new ReplicationOptionsBuilder();
    }

    /** Builder; {@link #build()} refuses a blank name and an empty address list. */
    public static class ReplicationOptionsBuilder {
        private String name;

        /**
         * The empty default makes build fail when addresses were never given.
         */
        private Set<String> sourceClusterAddresses = Set.of();

        private AuthConfig authConfig;

        private SslConfig sslConfig;

        private Set<String> replicationNodes = Set.of();

        public ReplicationOptionsBuilder name(String name) {
            this.name = name;
            return this;
        }

        public ReplicationOptionsBuilder sourceClusterAddresses(@Nullable Collection<String> sourceClusterAddresses) {
            // A null collection becomes empty; for example ["a:1", "b:2", "a:1"] becomes {a:1,
            // b:2} in that order.
            this.sourceClusterAddresses = sourceClusterAddresses == null
                    ? Set.of()
                    : Collections.unmodifiableSet(new LinkedHashSet<>(sourceClusterAddresses));
            return this;
        }

        public ReplicationOptionsBuilder authConfig(@Nullable AuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public ReplicationOptionsBuilder sslConfig(@Nullable SslConfig sslConfig) {
            this.sslConfig = sslConfig;
            return this;
        }

        public ReplicationOptionsBuilder replicationNodes(@Nullable Collection<String> replicationNodes) {
            // A null collection becomes the empty set, which the replicationNodes getter documents
            // as meaning the local node.
            this.replicationNodes = replicationNodes == null ? Set.of() : Set.copyOf(replicationNodes);
            return this;
        }

        public ReplicationOptions build() {
            // Rejects null, an empty name and a name made only of whitespace, such as "  ".
            if (name == null || name.isBlank()) {
                throw new IllegalArgumentException("Replication name must not be blank");
            }

            // A null address collection was already turned into an empty set, so it is refused
            // here as well.
            if (sourceClusterAddresses.isEmpty()) {
                throw new IllegalArgumentException("Source cluster addresses must not be empty");
            }

            return new ReplicationOptions(this);
        }
    }
}
