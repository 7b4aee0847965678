/*
 * Holds the concrete create-snapshot message in six private fields. The constructor is private, so
 * instances come only from the nested Builder returned by builder(). The builder ends in one of
 * two ways: build insists that tableNames is set, while buildDeserialized, used by the
 * deserializer, takes whatever was read. The message reports group type 1000 and message type 1,
 * and it hands out CreateSnapshotMessageSerializer as its writer.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Objects;
import java.util.Set;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.tostring.S;

/**
 * Implementation of {@link CreateSnapshotMessage}.
 */
public class CreateSnapshotMessageImpl implements CreateSnapshotMessage, Cloneable {
    public static final short GROUP_TYPE = 1000;

    public static final short TYPE = 1;

    private String destination;

    private String encryptionProviderName;

    private int snapshotTypeOrdinal;

    private Set<String> tableNames;

    private long timestampLong;

    private Set<String> structureNames;

    /**
     * No argument is checked here. The checks live in the builder, which is the only caller.
     */
    private CreateSnapshotMessageImpl(String destination, String encryptionProviderName, int snapshotTypeOrdinal, Set<String> tableNames, long timestampLong, Set<String> structureNames) {
        this.destination = destination;
        this.encryptionProviderName = encryptionProviderName;
        this.snapshotTypeOrdinal = snapshotTypeOrdinal;
        this.tableNames = tableNames;
        this.timestampLong = timestampLong;
        this.structureNames = structureNames;
    }

    @Override
    public String destination() {
        return destination;
    }

    @Override
    public String encryptionProviderName() {
        return encryptionProviderName;
    }

    @Override
    public int snapshotTypeOrdinal() {
        return snapshotTypeOrdinal;
    }

    @Override
    public Set<String> tableNames() {
        return tableNames;
    }

    @Override
    public long timestampLong() {
        return timestampLong;
    }

    @Override
    public Set<String> structureNames() {
        return structureNames;
    }

    @Override
    public MessageSerializer serializer() {
        // All messages of this class share one serializer instance.
        return CreateSnapshotMessageSerializer.INSTANCE;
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
        return S.toString(CreateSnapshotMessageImpl.class, this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CreateSnapshotMessageImpl that = (CreateSnapshotMessageImpl) o;
        // All six fields take part. The nullable ones go through Objects.equals, so two nulls
        // compare as equal.
        return Objects.equals(destination, that.destination) && Objects.equals(encryptionProviderName, that.encryptionProviderName) && snapshotTypeOrdinal == that.snapshotTypeOrdinal && Objects.equals(tableNames, that.tableNames) && timestampLong == that.timestampLong && Objects.equals(structureNames, that.structureNames);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields as equals, so equal messages get equal hashes. Objects.hash
        // boxes the int and the long.
        return Objects.hash(destination, encryptionProviderName, snapshotTypeOrdinal, tableNames, timestampLong, structureNames);
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same Set instances as the
     * original. The AssertionError covers a case that cannot happen, because the class implements
     * Cloneable.
     */
    @Override
    public CreateSnapshotMessageImpl clone() {
        try {
            return (CreateSnapshotMessageImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static CreateSnapshotMessageBuilder builder() {
        return new Builder();
    }

    /**
     * Mutable holder for the six values. Each setter returns the builder so calls can be chained.
     */
    private static class Builder implements CreateSnapshotMessageBuilder {
        private String destination;

        private String encryptionProviderName;

        private int snapshotTypeOrdinal;

        private Set<String> tableNames;

        private long timestampLong;

        private Set<String> structureNames;

        @Override
        public CreateSnapshotMessageBuilder destination(String destination) {
            this.destination = destination;
            return this;
        }

        @Override
        public CreateSnapshotMessageBuilder encryptionProviderName(String encryptionProviderName) {
            this.encryptionProviderName = encryptionProviderName;
            return this;
        }

        @Override
        public CreateSnapshotMessageBuilder snapshotTypeOrdinal(int snapshotTypeOrdinal) {
            this.snapshotTypeOrdinal = snapshotTypeOrdinal;
            return this;
        }

        @Override
        public CreateSnapshotMessageBuilder tableNames(Set<String> tableNames) {
            // Rejects null at once with a NullPointerException that names the field. The other
            // setters accept null.
            Objects.requireNonNull(tableNames, "tableNames is not marked @Nullable");

            this.tableNames = tableNames;
            return this;
        }

        @Override
        public CreateSnapshotMessageBuilder timestampLong(long timestampLong) {
            this.timestampLong = timestampLong;
            return this;
        }

        @Override
        public CreateSnapshotMessageBuilder structureNames(Set<String> structureNames) {
            this.structureNames = structureNames;
            return this;
        }

        @Override
        public String destination() {
            return destination;
        }

        @Override
        public String encryptionProviderName() {
            return encryptionProviderName;
        }

        @Override
        public int snapshotTypeOrdinal() {
            return snapshotTypeOrdinal;
        }

        @Override
        public Set<String> tableNames() {
            return tableNames;
        }

        @Override
        public long timestampLong() {
            return timestampLong;
        }

        @Override
        public Set<String> structureNames() {
            return structureNames;
        }

        @Override
        public CreateSnapshotMessage build() {
            // tableNames is checked again here because build can run without the setter ever being
            // called. For example, a builder with only destination set throws NullPointerException
            // instead of building.
            return new CreateSnapshotMessageImpl(destination, encryptionProviderName, snapshotTypeOrdinal, Objects.requireNonNull(tableNames, "tableNames is not marked @Nullable"), timestampLong, structureNames);
        }

        @Override
        public CreateSnapshotMessage buildDeserialized() {
            // No check here, so a message read without tableNames gets null for that field.
            return new CreateSnapshotMessageImpl(destination, encryptionProviderName, snapshotTypeOrdinal, tableNames, timestampLong, structureNames);
        }
    }
}
