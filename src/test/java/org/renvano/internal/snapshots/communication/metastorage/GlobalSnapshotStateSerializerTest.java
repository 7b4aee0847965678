/*
 * Round-trips a create operation's global state and a node's local state through their
 * serializers, then checks the read copy field by field, including a null encryption provider and
 * an error message.
 */
package org.renvano.internal.snapshots.communication.metastorage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Instant;
import java.util.Set;
import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.table.QualifiedName;
import org.junit.jupiter.api.Test;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;

/** The Meta Storage keeps snapshot states as bytes: what the coordinator writes, the watches and the REST listing read back. */
class GlobalSnapshotStateSerializerTest {
    @Test
    void createStateSurvivesTheMetaStorage() {
        UUID parent = UUID.randomUUID();
        // A start time with nanoseconds, so the check shows that full precision survives, not just
        // whole seconds.
        Instant start = Instant.ofEpochSecond(1_700_000_000L, 123_456_789);
        CreateSnapshotGlobalState state = new CreateSnapshotGlobalState(UUID.randomUUID(), SnapshotStatus.STARTED, Set.of("node1"),
                start, Set.of(7), Set.of(QualifiedName.parse("PUBLIC.T1")), Set.of(), Set.of(), HybridTimestamp.MIN_VALUE,
                new HybridTimestamp(1_700_000_000_000L, 3), "", parent, Set.of(), new SnapshotUri("/tmp/s", SnapshotUri.PathType.LOCAL),
                null);

        CreateSnapshotGlobalState read = CreateSnapshotGlobalStateSerializer.deserialize(CreateSnapshotGlobalStateSerializer.serialize(state));

        assertEquals(state.snapshotId(), read.snapshotId());
        assertEquals(SnapshotStatus.STARTED, read.status());
        assertEquals(start, read.startTime());
        // The name was parsed from a string; reading must give a name equal to one built from
        // schema and table parts.
        assertEquals(Set.of(QualifiedName.of("PUBLIC", "T1")), read.tableNames());
        assertEquals(state.timestamp(), read.timestamp());
        assertEquals(parent, read.parentSnapshotId());
        assertEquals(state.snapshotUri(), read.snapshotUri());
        // A null encryption provider name must come back as null.
        assertNull(read.encryptionProviderName());

        // A failed local state and its message go through their own serializer.
        LocalSnapshotState failed = LocalSnapshotStateSerializer.deserialize(
                LocalSnapshotStateSerializer.serialize(new LocalSnapshotState(SnapshotStatus.FAILED, 0, "disk full")));

        assertEquals(SnapshotStatus.FAILED, failed.status());
        // The error text must survive unchanged.
        assertEquals("disk full", failed.errorMessage());
    }
}
