/*
 * Holds a restore request in six private fields that only the private constructor assigns, and
 * only the nested Builder calls that constructor. build requires a non-null target snapshot id and
 * table names. buildDeserialized takes the fields as they are, so a deserialized message may hold
 * null there. The message reports group type 1000 and type 2, and it hands out the shared
 * RestoreSnapshotMessageSerializer. equals and hashCode both cover all six fields.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.S;

/**
 * Implementation of {@link RestoreSnapshotMessage}.
 */
public class RestoreSnapshotMessageImpl implements RestoreSnapshotMessage, Cloneable {
    /**
     * The serializer writes these two numbers into the message header through groupType and
     * messageType.
     */
    public static final short GROUP_TYPE = 1000;

    public static final short TYPE = 2;

    /**
     * The fields have no setters, but they are not final. clone copies them shallowly, so a
     * message and its clone share the same set instances.
     */
    private UUID targetSnapshotId;

    private Set<String> structureNames;

    private Set<String> tableNames;

    private String source;

    private String encryptionProviderName;

    private boolean force;

    private RestoreSnapshotMessageImpl(UUID targetSnapshotId, Set<String> structureNames, Set<String> tableNames, String source, String encryptionProviderName, boolean force) {
        this.targetSnapshotId = targetSnapshotId;
        this.structureNames = structureNames;
        this.tableNames = tableNames;
        this.source = source;
        this.encryptionProviderName = encryptionProviderName;
        this.force = force;
    }

    @Override
    public UUID targetSnapshotId() {
        return targetSnapshotId;
    }

    @Override
    public Set<String> structureNames() {
        return structureNames;
    }

    @Override
    public Set<String> tableNames() {
        return tableNames;
    }

    @Override
    public String source() {
        return source;
    }

    @Override
    public String encryptionProviderName() {
        return encryptionProviderName;
    }

    @Override
    public boolean force() {
        return force;
    }

    @Override
    public MessageSerializer serializer() {
        return RestoreSnapshotMessageSerializer.INSTANCE;
    }

    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public short messageType() {
        return TYPE;
    }

    @Override
    public String toString() {
        return S.toString(RestoreSnapshotMessageImpl.class, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RestoreSnapshotMessageImpl that = (RestoreSnapshotMessageImpl) o;
        // Objects.equals lets a null field match null, and the sets compare by content, so element
        // order does not matter.
        return Objects.equals(targetSnapshotId, that.targetSnapshotId) && Objects.equals(structureNames, that.structureNames) && Objects.equals(tableNames, that.tableNames) && Objects.equals(source, that.source) && Objects.equals(encryptionProviderName, that.encryptionProviderName) && force == that.force;
    }

    @Override
    public int hashCode() {
        // The hash uses the same six fields as equals, so equal messages always have equal hashes.
        return Objects.hash(targetSnapshotId, structureNames, tableNames, source, encryptionProviderName, force);
    }

    @Override
    public RestoreSnapshotMessageImpl clone() {
        try {
            return (RestoreSnapshotMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here; the AssertionError
            // only marks that case as impossible.
            throw new AssertionError(e);
        }
    }

    /**
     * Each call returns a fresh builder with every reference field null and force false.
     */
    public static RestoreSnapshotMessageBuilder builder() {
        return new Builder();
    }

    private static class Builder implements RestoreSnapshotMessageBuilder {
        private UUID targetSnapshotId;

        private Set<String> structureNames;

        private Set<String> tableNames;

        private String source;

        private String encryptionProviderName;

        private boolean force;

        @Override
        public RestoreSnapshotMessageBuilder targetSnapshotId(UUID targetSnapshotId) {
            // The targetSnapshotId and tableNames setters throw NullPointerException on null. The
            // other setters accept null, except force, which is primitive.
            Objects.requireNonNull(targetSnapshotId, "targetSnapshotId is not marked @Nullable");

            this.targetSnapshotId = targetSnapshotId;
            return this;
        }

        @Override
        public RestoreSnapshotMessageBuilder structureNames(Set<String> structureNames) {
            this.structureNames = structureNames;
            return this;
        }

        @Override
        public RestoreSnapshotMessageBuilder tableNames(Set<String> tableNames) {
            Objects.requireNonNull(tableNames, "tableNames is not marked @Nullable");

            this.tableNames = tableNames;
            return this;
        }

        @Override
        public RestoreSnapshotMessageBuilder source(String source) {
            this.source = source;
            return this;
        }

        @Override
        public RestoreSnapshotMessageBuilder encryptionProviderName(String encryptionProviderName) {
            this.encryptionProviderName = encryptionProviderName;
            return this;
        }

        @Override
        public RestoreSnapshotMessageBuilder force(boolean force) {
            this.force = force;
            return this;
        }

        @Override
        public UUID targetSnapshotId() {
            return targetSnapshotId;
        }

        @Override
        public Set<String> structureNames() {
            return structureNames;
        }

        @Override
        public Set<String> tableNames() {
            return tableNames;
        }

        @Override
        public String source() {
            return source;
        }

        @Override
        public String encryptionProviderName() {
            return encryptionProviderName;
        }

        @Override
        public boolean force() {
            return force;
        }

        @Override
        public RestoreSnapshotMessage build() {
            // build repeats the null checks, so it also fails when a required field was never set.
            // For example, builder().tableNames(Set.of("t")).build() throws NullPointerException
            // for targetSnapshotId.
            return new RestoreSnapshotMessageImpl(Objects.requireNonNull(targetSnapshotId, "targetSnapshotId is not marked @Nullable"), structureNames, Objects.requireNonNull(tableNames, "tableNames is not marked @Nullable"), source, encryptionProviderName, force);
        }

        @Override
        public RestoreSnapshotMessage buildDeserialized() {
            // No checks here: the deserializer sets only the fields it received as non-null, so
            // targetSnapshotId and tableNames may still be null.
            return new RestoreSnapshotMessageImpl(targetSnapshotId, structureNames, tableNames, source, encryptionProviderName, force);
        }
    }
}
