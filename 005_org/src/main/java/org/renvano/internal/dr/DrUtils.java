/*
 * Shared helpers for data replication: decoding the entries of a batch request from its byte
 * payload, encoding versions as fixed 17-byte little-endian records, and building rows for a
 * tombstones table. Batch entries are read one after another from a single stream, with each key
 * and value framed by a length prefix from readByteArray. Each tombstone row pairs a key made from
 * the table name bytes followed by the entry key bytes with a marshalled version and an expiry
 * instant. initTombstonesTable creates that table if absent, and its EXPIRE AT clause on the ttl
 * column lets rows lapse at that instant.
 */
package org.renvano.internal.dr;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.Ignite;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.internal.util.io.IgniteUnsafeDataOutput;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.QualifiedNameHelper;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.renvano.internal.dr.common.GridCacheRawVersionedEntry;
import org.renvano.internal.dr.common.GridCacheVersion;
import org.renvano.internal.dr.common.MarshallerException;
import org.renvano.internal.dr.messages.DrExternalBatchRequest;
import org.jetbrains.annotations.Nullable;

public final class DrUtils {
    /** Data replication protocol version. */
    public static final String DR_PROTO_VER = "1.0-20140117";

    /** Byte order. */
    public static final ByteOrder DR_BYTE_ORDER = ByteOrder.LITTLE_ENDIAN;

    /** Magic header bytes. */
    public static final byte[] MAGIC_BYTES = new byte[] {0x00, 0x00, 0x47, 0x47};

    /** Request/response type byte: {@code Handshake request.} */
    public static final byte TYP_HND_REQ = 0;

    /** Request/response type byte: {@code Handshake response.} */
    public static final byte TYP_HND_RESP = 1;

    /** Request/response type byte: {@code Ping request.} */
    public static final byte TYP_PING_REQ = 2;

    /** Request/response type byte: {@code Ping response.} */
    public static final byte TYP_PING_RESP = 3;

    /** Request/response type byte: {@code Batch request.} */
    public static final byte TYP_BATCH_REQ = 4;

    /** Request/response type byte: {@code Batch response.} */
    public static final byte TYP_BATCH_RESP = 5;

    /** Request/response type byte: {@code Metadata request.} */
    public static final byte TYP_META_REQ = 6;

    /** Request/response type byte: {@code Metadata response.} */
    public static final byte TYP_META_RESP = 7;

    /** Ping message bytes. */
    public static final byte[] PING_REQ_BYTES = new byte[] {0x00, 0x00, 0x00, 0x01, TYP_PING_REQ};

    /** Ping response bytes. */
    public static final byte[] PING_RESP_BYTES = new byte[] {0x00, 0x00, 0x00, 0x01, TYP_PING_RESP};

    /** Only Marshaller supported by data replication. */
    static final String SUPPORTED_MARSHALLER_CLASS = "org.apache.ignite.internal.binary.BinaryMarshaller";

    static final String DR_SYSTEM_COLUMN_NAME = "DrVersion";

    /**
     * Tombstones table and its columns, used both in the CREATE TABLE statement and in the tuples
     * built below, so the names must stay in step.
     */
    public static final QualifiedName DR_TOMBSTONES_TABLE_NAME = QualifiedNameHelper.fromNormalized("PUBLIC", "_DR_TOMBSTONES");

    public static final String TOMBSTONES_KEY_COLUMN_NAME = "key";

    public static final String TOMBSTONES_VERSION_COLUMN_NAME = "version";

    public static final String TOMBSTONES_TTL_COLUMN_NAME = "ttl";

    /** Default TTL of the tombstones. */
    public static final long DEFAULT_TOMBSTONE_TTL = 30 * 60_000L; // 30 mins.

    private DrUtils() {
    }

    /**
     * A null or empty host means the local host; any resolution failure is rethrown as a
     * component-not-started error naming the host.
     */
    public static InetAddress toInetAddress(String hostStr) {
        try {
            if (StringUtils.nullOrEmpty(hostStr)) {
                return InetAddress.getLocalHost();
            }

            return InetAddress.getByName(hostStr);
        } catch (IOException e) {
            throw new IgniteException(
                    ErrorGroups.Common.COMPONENT_NOT_STARTED_ERR,
                    "Failed to resolve TCP server local inbound host: host=" + hostStr,
                    e
            );
        }
    }

    /**
     * Reads exactly entryCount entries in order from dataBytes; every version is stamped with the
     * request's data center id, and any read failure becomes a MarshallerException.
     */
    public static List<GridCacheRawVersionedEntry> unmarshalEntries(DrExternalBatchRequest req) {
        List<GridCacheRawVersionedEntry> values = new ArrayList<>(req.entryCount());

        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(req.dataBytes()))) {
            for (int i = 0; i < req.entryCount(); i++) {
                GridCacheRawVersionedEntry obj = readDrEntry(req.dataCenterId(), in);

                values.add(obj);
            }
        } catch (IOException ex) {
            throw new MarshallerException("Failed to read batch entries.", ex);
        }

        return values;
    }

    /**
     * Field order must match the writer: key, value (null allowed), TTL flag, then topology
     * version, order and node order.
     */
    public static GridCacheRawVersionedEntry readDrEntry(byte dataCenterId, DataInput in) throws IOException {
        byte[] keyBytes = readByteArray(in);
        byte[] valBytes = readByteArray(in);

        assert keyBytes != null;

        boolean ttlExpires = in.readBoolean();

        // When the flag is set, two longs follow and are read only to advance the stream past
        // them.
        if (ttlExpires) {
            in.readLong();
            in.readLong();
        }

        GridCacheVersion ver = new GridCacheVersion(
                in.readInt(),
                in.readLong(),
                in.readInt(),
                dataCenterId);

        return new GridCacheRawVersionedEntry(keyBytes, valBytes, ver);
    }

    /**
     * A length of -1 encodes null, the mirror of writeByteArray; otherwise exactly len bytes are
     * read, and readFully fails if the stream ends early.
     */
    public static byte @Nullable [] readByteArray(DataInput in) throws IOException {
        int len = in.readInt();

        if (len == -1) {
            return null;
        }

        byte[] res = new byte[len];

        in.readFully(res);

        return res;
    }

    public static void writeByteArray(DataOutput out, byte @Nullable [] arr) throws IOException {
        if (arr == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(arr.length);
            out.write(arr);
        }
    }

    /**
     * Layout is int topology version, long order, int node order, byte data center id: 4 + 8 + 4 +
     * 1 = 17 bytes, little-endian.
     */
    static byte[] marshalVersion(GridCacheVersion version) {
        ByteBuffer bb = ByteBuffer.allocate(17)
                .order(DR_BYTE_ORDER);

        bb.putInt(version.topologyVersion());
        bb.putLong(version.order());
        bb.putInt(version.nodeOrder());
        bb.put(version.dataCenterId());

        return bb.array();
    }

    /**
     * Reverses marshalVersion, reading the fields in the same order and byte order; null input
     * gives null.
     */
    @Nullable
    public static GridCacheVersion unmarshalVersion(byte @Nullable [] value) {
        if (value == null) {
            return null;
        }

        assert value.length == 17;

        ByteBuffer bb = ByteBuffer.wrap(value).order(DR_BYTE_ORDER);

        return new GridCacheVersion(bb.getInt(), bb.getLong(), bb.getInt(), bb.get());
    }

    /**
     * Safe to call repeatedly because of IF NOT EXISTS; the SQL result is closed at once, and the
     * table is then looked up by name.
     */
    static Table initTombstonesTable(Ignite node) {
        QualifiedName tableName = DR_TOMBSTONES_TABLE_NAME;

        String createTableForTombstones = IgniteStringFormatter.format(
                "CREATE TABLE IF NOT EXISTS {} ( {} VARBINARY PRIMARY KEY, {} VARBINARY, {} TIMESTAMP WITH LOCAL TIME ZONE) EXPIRE AT {}",
                tableName.toCanonicalForm(),
                TOMBSTONES_KEY_COLUMN_NAME,
                TOMBSTONES_VERSION_COLUMN_NAME,
                TOMBSTONES_TTL_COLUMN_NAME,
                TOMBSTONES_TTL_COLUMN_NAME);

        node.sql().execute(createTableForTombstones).close();

        return node.tables().table(tableName);
    }

    /**
     * Null or zero falls back to the default: 30 * 60,000 ms = 1,800,000 ms, so 1800 seconds.
     * Negative values and values under one second, such as 500 ms, are rejected; otherwise
     * fractions are dropped, so 1500 ms gives 1.
     */
    static long getOrDefaultTtlInSeconds(Duration tombstoneTtl) {
        if (tombstoneTtl == null || tombstoneTtl.isZero()) {
            return TimeUnit.MILLISECONDS.toSeconds(DEFAULT_TOMBSTONE_TTL);
        }

        if (tombstoneTtl.isNegative() || tombstoneTtl.getSeconds() == 0) {
            throw new IllegalArgumentException("Tombstone TTL must be greater than or equal to 1 second.");
        }

        return tombstoneTtl.getSeconds();
    }

    /**
     * The key is the UTF-8 table name bytes directly followed by the row's key bytes, so the same
     * entry key in two tables gives two tombstones.
     */
    public static Tuple createTombstoneKey(String tableName, DrUpdate row) {
        try (IgniteUnsafeDataOutput output = new IgniteUnsafeDataOutput(128)) {
            output.write(tableName.getBytes(StandardCharsets.UTF_8));
            output.write(row.keyBytes());

            return Tuple.create().set(TOMBSTONES_KEY_COLUMN_NAME, output.array());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The ttl column holds an absolute instant, now plus ttlInSeconds, which the table's EXPIRE AT
     * clause uses to drop the row.
     */
    public static Tuple createTombstoneValue(GridCacheVersion version, long ttlInSeconds) {
        byte[] versionBytes = DrUtils.marshalVersion(version);

        return Tuple.create()
                .set(TOMBSTONES_VERSION_COLUMN_NAME, versionBytes)
                .set(TOMBSTONES_TTL_COLUMN_NAME, Instant.now().plusSeconds(ttlInSeconds));
    }
}
