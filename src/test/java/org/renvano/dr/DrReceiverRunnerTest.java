/*
 * Starts a node and a DR receiver from config files and feeds the receiver, over a socket,
 * hand-built messages of the DR sender protocol, then checks the mapped table through SQL. Each
 * connection sends four fixed bytes, a handshake naming its data centre, the binary type metadata,
 * then batches whose entries are binary objects of those types; one marshaller encodes every
 * request and decodes every response. The config maps cache persons to table PERSON, so puts and
 * removes land there. ignoreMissingTable decides whether a batch for an unknown cache is
 * acknowledged or rejected, and a handshake from a data centre other than 1 is refused. Two more
 * tests check that a wrong command line and an unknown time zone stop the runner's main.
 */
package org.renvano.dr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.ignite.client.IgniteClient;
import org.apache.ignite.sql.ResultSet;
import org.apache.ignite.sql.SqlRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.dr.binary.BinaryFieldMetadata;
import org.renvano.internal.dr.binary.BinaryMetadata;
import org.renvano.internal.dr.binary.BinarySchema;
import org.renvano.internal.dr.binary.Versioned;
import org.renvano.internal.dr.common.IgniteUuid;
import org.renvano.internal.dr.messages.DrExternalBatchRequest;
import org.renvano.internal.dr.messages.DrExternalBatchResponse;
import org.renvano.internal.dr.messages.DrExternalHandshakeRequest;
import org.renvano.internal.dr.messages.DrExternalHandshakeResponse;
import org.renvano.internal.dr.messages.DrExternalMetadataRequest;
import org.renvano.internal.dr.messages.DrExternalMetadataResponse;
import org.renvano.internal.dr.nio.DrNioMessageMarshaller;
import org.renvano.node.NodeStart;

/** The receiver started from its runner, fed by a peer speaking the DR sender protocol. */
class DrReceiverRunnerTest {
    private static final DrNioMessageMarshaller MARSHALLER = new DrNioMessageMarshaller();

    @Test
    void writesReplicatedEntriesToMappedTable(@TempDir Path dir) throws Exception {
        int clientPort = freePort();
        int drPort = freePort();
        Path nodeCfg = Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = work, restPort = -1, clientPort = " + clientPort
                + ", cloudMetadataHost = \"127.0.0.1:1\" }");
        NodeStart node = new NodeStart(nodeCfg);

        node.start();

        try (IgniteClient client = IgniteClient.builder().addresses("127.0.0.1:" + clientPort).build()) {
            client.sql().execute("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR, DRVERSION VARBINARY)").close();

            // The receiver reaches the node through its client port, accepts data centre 1 on
            // drPort, and maps cache fields id and name to ID and NAME; DRVERSION is not in the
            // mapping.
            Path cfg = Files.writeString(dir.resolve("dr.conf"), "dr-service-config {\n"
                    + "  clientConfiguration.serverEndpoints = [\"127.0.0.1:" + clientPort + "\"]\n"
                    + "  drReceiverConfiguration { dataCenterId = 1, inboundHost = \"127.0.0.1\", inboundPort = " + drPort + " }\n"
                    + "  cacheMapping = [{ cache = persons, table = PERSON, fields { id.column = ID, name.column = NAME } }]\n"
                    + "}\n");

            DrReceiverRunner runner = DrReceiverRunner.create(cfg.toString());

            runner.start();

            // Key type 100 has field id (id 1) and value type 200 has field name (id 2); entry
            // builds its objects with these same type and field ids.
            DrExternalMetadataRequest meta = new DrExternalMetadataRequest(1, Map.of(), List.of(
                    new Versioned<>(0, metadata(100, "PersonKey", "id", 1, 3)),
                    new Versioned<>(0, metadata(200, "Person", "name", 2, 9))));

            try (Socket peer = new Socket("127.0.0.1", drPort)) {
                // Four fixed bytes are sent ahead of the first message on every connection in this
                // class.
                peer.getOutputStream().write(new byte[] {0, 0, 'G', 'G'});

                assertNull(this.<DrExternalHandshakeResponse>send(peer, handshake((byte) 1)).errorMessage());
                assertNull(this.<DrExternalMetadataResponse>send(peer, meta).errorMessage());

                // Puts 1 → Alice and 2 → Bob with orders 10 and 11, then removes 2 with the later
                // order 12.
                assertNull(this.<DrExternalBatchResponse>send(peer, batch("persons", entry(1, "Alice", 10), entry(2, "Bob", 11))).errorMessage());
                assertNull(this.<DrExternalBatchResponse>send(peer, batch("persons", entry(2, null, 12))).errorMessage());
                assertNull(this.<DrExternalBatchResponse>send(peer, batch("NO_SUCH_TABLE", entry(3, "Carol", 13))).errorMessage(),
                        "ignoreMissingTable (default true) skips the entries and acknowledges the batch");
            }

            try (ResultSet<SqlRow> rows = client.sql().execute("SELECT ID, NAME, DRVERSION FROM PERSON ORDER BY ID")) {
                SqlRow row = rows.next();

                assertEquals(1, row.<Integer>value("ID"));
                assertEquals("Alice", row.value("NAME"));
                // 17 little-endian bytes: Alice's version (1, 10, 1) as 4 + 8 + 4 bytes, then one
                // byte of 1.
                assertArrayEquals(ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putLong(10).putInt(1).put((byte) 1).array(),
                        row.value("DRVERSION"));
                assertFalse(rows.hasNext(), "The removed entry is gone");
            }

            try (Socket peer = new Socket("127.0.0.1", drPort)) {
                peer.getOutputStream().write(new byte[] {0, 0, 'G', 'G'});

                // Same receiver, handshake from data centre 2: the config allows only 1, so the
                // response carries an error instead of null.
                String err = this.<DrExternalHandshakeResponse>send(peer, handshake((byte) 2)).errorMessage();

                assertTrue(err.startsWith("DR handshake failed because of incoming connection from non-allowed datacenter"), err);
                assertTrue(err.endsWith("dataCenterId=2, allowedDataCenterId=1]"), err);
            }

            runner.stop();

            int strictPort = freePort();
            // Copies the config with a new inbound port and ignoreMissingTable = false added to
            // the receiver block.
            DrReceiverRunner strict = DrReceiverRunner.create(Files.writeString(dir.resolve("strict.conf"), Files.readString(cfg)
                    .replace("inboundPort = " + drPort, "inboundPort = " + strictPort + ", ignoreMissingTable = false")).toString());

            strict.start();

            try (Socket peer = new Socket("127.0.0.1", strictPort)) {
                peer.getOutputStream().write(new byte[] {0, 0, 'G', 'G'});

                assertNull(this.<DrExternalHandshakeResponse>send(peer, handshake((byte) 1)).errorMessage());
                assertNull(this.<DrExternalMetadataResponse>send(peer, meta).errorMessage());

                String err = this.<DrExternalBatchResponse>send(peer, batch("NO_SUCH_TABLE", entry(3, "Carol", 13))).errorMessage();

                // With ignoreMissingTable off, the batch for cache NO_SUCH_TABLE, looked up as
                // table PUBLIC.NO_SUCH_TABLE, gets an error response.
                assertTrue(err.contains("Unable to process entries: table=PUBLIC.NO_SUCH_TABLE, cache=NO_SUCH_TABLE"), err);
            }

            strict.stop();
        } finally {
            node.stop();
        }
    }

    @Test
    void refusesWrongCommandLine() {
        // One argument is refused for its count, 2 being expected; two arguments with an unknown
        // option are refused by the option name.
        assertEquals("Unexpected number of command line arguments. Expected 2, but was 1.",
                assertThrows(IllegalArgumentException.class, () -> DrReceiverRunner.main(new String[] {"x"})).getMessage());
        assertEquals("Unrecognized option: --config",
                assertThrows(IllegalStateException.class, () -> DrReceiverRunner.main(new String[] {"--config", "x"})).getMessage());
    }

    @Test
    void refusesUnknownTimeZone(@TempDir Path dir) throws Exception {
        // A config holding only an invalid time zone fails validation inside main, and the message
        // names that key.
        Path cfg = Files.writeString(dir.resolve("dr.conf"), "dr-service-config.timeZone = \"Mars/Olympus\"\n");

        String err = assertThrows(RuntimeException.class, () -> DrReceiverRunner.main(new String[] {"--config-path", cfg.toString()}))
                .getMessage();

        assertTrue(err.contains("Validation did not pass for keys: [") && err.contains("dr-service-config.timeZone, message=Invalid value of time zone"), err);
    }

    /** Sends a framed request and reads the framed response. */
    @SuppressWarnings("unchecked")
    private <T> T send(Socket peer, Object req) throws IOException {
        // The marshalled buffer is written as it is, up to its limit.
        ByteBuffer out = MARSHALLER.marshal(req);

        peer.getOutputStream().write(out.array(), out.arrayOffset(), out.limit());

        DataInputStream in = new DataInputStream(peer.getInputStream());
        // The response starts with a 4-byte big-endian length, the order DataInputStream reads,
        // while the body is decoded little-endian.
        byte[] resp = new byte[in.readInt()];

        in.readFully(resp);

        return (T) MARSHALLER.unmarshal(ByteBuffer.wrap(resp).order(ByteOrder.LITTLE_ENDIAN));
    }

    private static DrExternalHandshakeRequest handshake(byte dc) {
        return new DrExternalHandshakeRequest(dc, "1.0-20140117", "org.apache.ignite.internal.binary.BinaryMarshaller", true, 0);
    }

    /**
     * One field and one schema whose id is typeId * 10, the schema id binaryObject writes into
     * each header; e.g. type 100 gets schema 1000.
     */
    private static BinaryMetadata metadata(int typeId, String typeName, String field, int fieldId, int fieldType) {
        Int2ObjectOpenHashMap<BinarySchema> schemas = new Int2ObjectOpenHashMap<>();

        schemas.put(typeId * 10, new BinarySchema(typeId * 10, IntArrayList.of(fieldId)));

        return new BinaryMetadata(typeId, typeName, Map.of(field, new BinaryFieldMetadata(fieldId, fieldType)), schemas);
    }

    /** A batch of the given cache from data centre 1. */
    private static DrExternalBatchRequest batch(String cache, byte[]... entries) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        for (byte[] e : entries) {
            data.writeBytes(e);
        }

        // Entries are concatenated; the count and byte length come from the same entries and
        // bytes.
        return new DrExternalBatchRequest(IgniteUuid.random(), cache, (byte) 1, entries.length, data.toByteArray(), data.size());
    }

    /** A put, or a remove if the name is null, with version (1, order, 1). */
    private static byte[] entry(int id, String name, long order) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Key field: the id field's type byte, then the id as a little-endian int, 5 bytes in all.
        byte[] key = binaryObject(100, 1, ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).putInt(id).array());

        out.writeInt(key.length);
        out.write(key);

        if (name == null) {
            // Length -1 with no value bytes marks a remove.
            out.writeInt(-1);
        } else {
            byte[] utf = name.getBytes(StandardCharsets.UTF_8);
            byte[] val = binaryObject(200, 2, ByteBuffer.allocate(5 + utf.length).order(ByteOrder.LITTLE_ENDIAN)
                    .put((byte) 9).putInt(utf.length).put(utf).array());

            out.writeInt(val.length);
            out.write(val);
        }

        // After key and value: a false flag, then the version fields 1, order and 1, written
        // big-endian by DataOutputStream.
        out.writeBoolean(false);
        out.writeInt(1);
        out.writeLong(order);
        out.writeInt(1);

        return bytes.toByteArray();
    }

    /** A binary object of one field (user type, schema, 4-byte offsets), wrapped as a cache object. */
    private static byte[] binaryObject(int typeId, int fieldId, byte[] field) {
        // 24 header bytes (1 + 1 + 2 + 5 × 4), then the field, then an 8-byte footer of field id
        // and offset 24; a 5-byte key field gives 37.
        int total = 24 + field.length + 8;
        ByteBuffer obj = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 103).put((byte) 1).putShort((short) 3).putInt(typeId).putInt(0).putInt(total)
                .putInt(typeId * 10).putInt(24 + field.length).put(field).putInt(fieldId).putInt(24);

        // Wrapped as a leading byte, the object length, the object and a zero int, so total + 9
        // bytes; the 37-byte key becomes 46.
        return ByteBuffer.allocate(total + 9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 27).putInt(total).put(obj.array()).putInt(0).array();
    }

    private static int freePort() throws IOException {
        // Port the OS reports free when binding port 0; the socket is closed before the caller
        // binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
