package org.renvano.internal.dr.messages;

import java.util.Collection;
import java.util.Map;

import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.renvano.internal.dr.binary.BinaryMetadata;
import org.renvano.internal.dr.binary.TypeMetadata;
import org.renvano.internal.dr.binary.Versioned;

/**
 * Represents a metadata request sent between the local and remote hubs.
 */
public class DrExternalMetadataRequest extends DrExternalMessage {
    /** Batch version. */
    private final long ver;

    /** Schema metadata. */
    @IgniteToStringInclude
    private final Map<String /* schema name */, Versioned<TypeMetadata>> metadata;

    /** Binary metadata. */
    @IgniteToStringInclude
    private final Collection<Versioned<BinaryMetadata>> binaryMetadata;

    /**
     * Constructor.
     */
    public DrExternalMetadataRequest(
        long ver,
        Map<String, Versioned<TypeMetadata>> metadata,
        Collection<Versioned<BinaryMetadata>> binaryMetadata
    ) {
        // The maps are stored by reference, not copied, so later changes by the caller show
        // through the getters.
        this.ver = ver;
        // Keyed by schema name; each value carries its own version alongside the type metadata.
        this.metadata = metadata;
        this.binaryMetadata = binaryMetadata;
    }

    /**
     * Returns metadata batch version.
     */
    public long version() {
        return ver;
    }

    /**
     * Returns schema metadata.
     */
    public Map<String, Versioned<TypeMetadata>> metadata() {
        return metadata;
    }

    /**
     * Returns binary metadata.
     */
    public Collection<Versioned<BinaryMetadata>> binaryMetadata() {
        return binaryMetadata;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(DrExternalMetadataRequest.class, this);
    }
}
