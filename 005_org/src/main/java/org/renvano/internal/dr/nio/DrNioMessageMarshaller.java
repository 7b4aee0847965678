package org.renvano.internal.dr.nio;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.util.io.IgniteUnsafeDataOutput;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.dr.DrUtils;
import org.renvano.internal.dr.binary.BinaryFieldMetadata;
import org.renvano.internal.dr.binary.BinaryMetadata;
import org.renvano.internal.dr.binary.BinarySchema;
import org.renvano.internal.dr.binary.TypeMetadata;
import org.renvano.internal.dr.binary.Versioned;
import org.renvano.internal.dr.common.IgniteUuid;
import org.renvano.internal.dr.messages.DrExternalBatchRequest;
import org.renvano.internal.dr.messages.DrExternalBatchResponse;
import org.renvano.internal.dr.messages.DrExternalHandshakeRequest;
import org.renvano.internal.dr.messages.DrExternalHandshakeResponse;
import org.renvano.internal.dr.messages.DrExternalMetadataRequest;
import org.renvano.internal.dr.messages.DrExternalMetadataResponse;
import org.renvano.internal.dr.messages.DrExternalPingRequest;
import org.renvano.internal.dr.messages.DrExternalPingResponse;
import org.jetbrains.annotations.Nullable;

/**
 * Specific message marshaller implementation based on Java NIO.
 */
@SuppressWarnings({"UnusedReturnValue", "IfMayBeConditional"})
public class DrNioMessageMarshaller implements DrMessageMarshaller<ByteBuffer> {
    @Override
    public Object unmarshal(ByteBuffer in) {
        // The size recorded on each message is the byte count left when decoding starts, which
        // counts the type byte but not the 4-byte length prefix; the caller is expected to have
        // consumed that prefix already.
        int length = in.remaining();
        byte msgType = in.get();

        switch (msgType) {
            case 0:
                byte dcId = in.get();
                String protoVer = readString(in);
                String marshClsName = readString(in);
                boolean awaitAck = readBoolean(in);
                // The tombstone TTL is optional on the wire: a handshake that ends right after the
                // await-ack flag decodes with a TTL of 0.
                long tombstoneTtl = in.remaining() == 0 ? 0 : in.getLong();
                return new DrExternalHandshakeRequest(dcId, protoVer, marshClsName, awaitAck, tombstoneTtl).size(length);

            case 1:
                String errMsg = readString(in);
                return new DrExternalHandshakeResponse(errMsg).size(length);

            case 2:
                return DrExternalPingRequest.INSTANCE;

            case 3:
                return DrExternalPingResponse.INSTANCE;

            case 4:
                IgniteUuid reqId = readGridUuid(in);
                String cacheName = readString(in);
                int entries = in.getInt();
                int dataSize = in.getInt();
                byte dcId0 = in.get();
                byte[] data = readBytes(in);

                return new DrExternalBatchRequest(reqId, cacheName, dcId0, entries, data, dataSize).size(length);

            case 5:
                IgniteUuid uuid = readGridUuid(in);
                String err = readString(in);

                return new DrExternalBatchResponse(uuid, err).size(length);

            case 6:
                long ver = in.getLong();

                Map<String, Versioned<TypeMetadata>> meta = new HashMap<>();

                // Each type entry is preceded by a true flag and the list ends with a false flag,
                // matching the layout written by the metadata request marshaller.
                while (readBoolean(in)) {
                    String cls = readUtf(in);
                    byte platformId = in.get();
                    int typeId = in.getInt();

                    meta.put(
                        cls,
                        new Versioned<>(0, new TypeMetadata(platformId, typeId))
                    );
                }

                Collection<Versioned<BinaryMetadata>> binaryMeta = new ArrayList<>();

                while (readBoolean(in)) {
                    BinaryMetadata binaryMetadataEntry = readBinaryMetadata(in);

                    binaryMeta.add(new Versioned<>(0, binaryMetadataEntry));
                }

                return new DrExternalMetadataRequest(ver, meta, binaryMeta).size(length);

            case 7:
                return new DrExternalMetadataResponse(in.getLong(), readString(in)).size(length);

            default:
                throw new IllegalArgumentException("Unsupported message type: type=" + msgType);
        }
    }

    @Override
    public ByteBuffer marshal(Object msg) {
        if (msg instanceof DrExternalPingRequest) {
            return ByteBuffer.wrap(DrUtils.PING_REQ_BYTES);
        }

        if (msg instanceof DrExternalPingResponse) {
            return ByteBuffer.wrap(DrUtils.PING_RESP_BYTES);
        }

        if (msg instanceof DrExternalBatchRequest) {
            return marshal((DrExternalBatchRequest) msg);
        }

        if (msg instanceof DrExternalBatchResponse) {
            return marshal((DrExternalBatchResponse) msg);
        }

        if (msg instanceof DrExternalMetadataRequest) {
            return marshal((DrExternalMetadataRequest) msg);
        }

        if (msg instanceof DrExternalMetadataResponse) {
            return marshal((DrExternalMetadataResponse) msg);
        }

        if (msg instanceof DrExternalHandshakeRequest) {
            return marshal((DrExternalHandshakeRequest) msg);
        }

        if (msg instanceof DrExternalHandshakeResponse) {
            return marshal((DrExternalHandshakeResponse) msg);
        }

        throw new IllegalArgumentException("Message type is not supported.");
    }

    private static ByteBuffer marshal(DrExternalHandshakeResponse resp) {
        // For a non-null message, 4 bytes of UTF length plus the encoded bytes are added, e.g.
        // "err" gives 6 + 4 + 3 = 13.
        int size = 6; // 4 bytes length + 1 byte msg type + 1 byte for isNull flag.

        String errMsg = resp.errorMessage();

        if (errMsg != null) {
            size += 4 + utfLength(errMsg);
        }

        IgniteUnsafeDataOutput out = new IgniteUnsafeDataOutput(size);

        try {
            // Four bytes are reserved here so completeMessage can write the real length once the
            // body size is known.
            out.writeInt(0); // Just a placeholder for length field.

            out.writeByte(1);

            writeString(out, resp.errorMessage());

            return completeMessage(out.internalArray(), out.offset());
        }
        catch (IOException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR,
                    "Failed to marshal DR handshake response.", e);
        }
    }

    private static ByteBuffer marshal(DrExternalMetadataResponse resp) {
        int size = 14; // 4 bytes length + 1 byte msg type + 8 bytes version + 1 byte for isNull flag.

        String errMsg = resp.errorMessage();

        if (errMsg != null) {
            size += 4 + utfLength(errMsg);
        }

        IgniteUnsafeDataOutput out = new IgniteUnsafeDataOutput(size);

        try {
            out.writeInt(0); // Just a placeholder for length field.

            out.writeByte(7);
            out.writeLong(resp.version());
            writeString(out, resp.errorMessage());

            return completeMessage(out.internalArray(), out.offset());
        }
        catch (IOException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR,
                    "Failed to marshal DR metadata response.", e);
        }
    }

    private static ByteBuffer marshal(DrExternalBatchResponse resp) {
        // 4 + 1 + 1 (UUID null flag) + 24 (three longs) + 1 (string null flag) = 31.
        int size = 31; // 4 bytes length + 1 byte msg type + 1 byte + 3 longs for requestId + 1 byte for isNull flag.

        String errMsg = resp.errorMessage();

        if (errMsg != null) {
            size += 4 + utfLength(errMsg);
        }

        IgniteUnsafeDataOutput out = new IgniteUnsafeDataOutput(size);

        try {
            out.writeInt(0); // Just a placeholder for length field.

            out.writeByte(5);

            writeGridUuid(out, resp.requestId());

            writeString(out, resp.errorMessage());

            return completeMessage(out.internalArray(), out.offset());
        }
        catch (IOException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR,
                    "Failed to marshal DR batch response.", e);
        }
    }

    private static ByteBuffer marshal(DrExternalBatchRequest req) {
        assert req.dataBytes() != null : "DR batch request is not prepared: " + req;
        assert req.dataSize() == req.dataBytes().length;

        ////TODO Do we need a strings at all?
        int size = 44 + req.dataSize(); // 4 bytes length + 1 byte msg type + 1 byte + 3 longs for requestId +
        // 1 byte for isNull flag + 4 bytes entry count + 4 bytes data size + 1 byte dcID + 4 bytes data length + data.

        String cacheName = req.cacheName();

        if (cacheName != null) {
            size += 4 + utfLength(cacheName);
        }

        IgniteUnsafeDataOutput out = new IgniteUnsafeDataOutput(size);

        try {
            out.writeInt(0); // Just a placeholder for length field.

            out.writeByte(4);

            writeGridUuid(out, req.requestId());
            writeString(out, cacheName);

            out.writeInt(req.entryCount());

            out.writeInt(req.dataSize());

            out.writeByte(req.dataCenterId());

            writeByteArray(out, req.dataBytes(), req.dataSize());

            return completeMessage(out.internalArray(), out.offset());
        }
        catch (IOException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR,
                    "Failed to marshal DR batch request.", e);
        }
    }

    private static ByteBuffer marshal(DrExternalHandshakeRequest req) {
        ////TODO Do we need a strings at all?
        int size = 25 + req.protocolVersion().length() + req.marshallerClassName().length(); // 4 bytes length + 1 byte msg type + 1 byte dcId +
        // 1 + 4 bytes for proto ver flag and length + proto ver string + 1 + 4 bytes for marsh class name flag and length +
        // marsh class name + 1 byte await ack + 8 bytes for tombstone ttl.

        IgniteUnsafeDataOutput out = new IgniteUnsafeDataOutput(size);

        try {
            out.writeInt(0); // Just a placeholder for length field.

            out.writeByte(0);

            out.writeByte(req.dataCenterId());
            writeString(out, req.protocolVersion());
            writeString(out, req.marshallerClassName());
            out.writeBoolean(req.awaitAcknowledge());
            out.writeLong(req.getTombstoneTtl());

            return completeMessage(out.internalArray(), out.offset());
        }
        catch (IOException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR,
                    "Failed to marshal DR handshake request.", e);
        }
    }

    /**
     * @param req Request.
     * @return Marshalled message.
     */
    public static ByteBuffer marshal(DrExternalMetadataRequest req) {
        // The metadata size is not precomputed; the output starts at 1 KiB.
        IgniteUnsafeDataOutput out = new IgniteUnsafeDataOutput(1024); // Start from 1K

        try {
            out.writeInt(0); // Just a placeholder for length field.

            out.writeByte(6);
            out.writeLong(req.version());

            for (Map.Entry<String, Versioned<TypeMetadata>> entry : req.metadata().entrySet()) {
                out.writeBoolean(true);

                writeUtf(out, entry.getKey());

                TypeMetadata tup = entry.getValue().value();
                out.writeByte(tup.platformId());
                out.writeInt(tup.typeId());
            }

            out.writeBoolean(false);

            for (Versioned<BinaryMetadata> entry : req.binaryMetadata()) {
                out.writeBoolean(true);

                writeBinaryMetadata(out, entry.value());
            }

            // The reader stops at this false flag, so it must be written even when the binary
            // metadata collection is empty.
            out.writeBoolean(false); // That is required as last message field.

            return completeMessage(out.internalArray(), out.offset());
        }
        catch (IOException e) {
            throw new IgniteException(ErrorGroups.Common.INTERNAL_ERR,
                    "Failed to marshal DR metadata request.", e);
        }
    }

    /**
     * @param str String.
     * @return UTF length in bytes.
     */
    public static int utfLength(String str) {
        int len = str.length();
        int utfLen = 0;
        int pos = 0;

        for (; pos < len; pos++) {
            char c = str.charAt(pos);

            // NUL is encoded as two bytes, so it never shows up as a zero byte in the output.
            if (c >= 0x0001 && c <= 0x007F)
                utfLen++;
            else
                utfLen += (c > 0x07FF) ? 3 : 2;
        }
        return utfLen;
    }

    /**
     * @param in Input.
     * @return Boolean value.
     */
    private static boolean readBoolean(ByteBuffer in) {
        return (in.get() != 0);
    }

    /**
     * Reads optional string.
     *
     * @param in Input.
     * @return String.
     */
    @Nullable
    private static String readString(ByteBuffer in) {
        // The leading flag is true for null, the inverse of a "present" flag; writeString writes
        // it the same way.
        if (readBoolean(in)) {
            return null;
        }

        assert in.remaining() >= 4;

        return readUtf(in);
    }

    /**
     * @param in Input.
     * @return String.
     */
    @Nullable
    private static String readUtf(ByteBuffer in) {
        int length = in.getInt();

        int remaining = in.remaining();

        // Length is a byte count, not a char count; it is checked against the remaining bytes
        // before allocating, so a corrupt length cannot cause a huge allocation.
        if (length < 0 || remaining < length) {
            throw new IllegalStateException(IgniteStringFormatter.format("Failed to read string: expectedLength={}, "
                    + "availableLength={}", length, in.remaining()));
        }

        // The char buffer sized by byte length is large enough, since every char takes at least
        // one byte.
        CharBuffer charBuf = CharBuffer.allocate(length);

        try {
            final int off = in.position();
            int pos = off;

            // Multi-byte sequences may read past off + length if the last sequence is cut off; the
            // buffer limit is the only bound then.
            while (pos < (off + length)) {
                final int b1 = in.get() & 0xFF;
                pos++;

                switch (b1 >> 4) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // 1 byte, 7 bits: 0xxxxxxx
                        charBuf.append((char)b1);
                        break;
                    case 12:
                    case 13: {
                        // 2 bytes, 11 bits: 110x xxxx 10xx xxxx
                        int b2 = in.get();
                        pos++;

                        if ((b2 & 0xC0) != 0x80)
                            throw new UTFDataFormatException();

                        charBuf.append((char)(((b1 & 0x1F) << 6) | (b2 & 0x3F)));

                        break;
                    }
                    case 14: {
                        // 3 bytes, 16 bits: 1110 xxxx 10xx xxxx 10xx xxxx
                        int b2 = in.get();
                        int b3 = in.get();
                        pos += 2;

                        if (((b2 & 0xC0) != 0x80) || ((b3 & 0xC0) != 0x80))
                            throw new UTFDataFormatException();

                        charBuf.append((char)(((b1 & 0x0F) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3F)));

                        break;
                    }
                    default:
                        throw new UTFDataFormatException();
                }

            }
        }
        catch (IOException ex) {
            throw new IllegalStateException("Failed to unmarshal string.", ex);
        }

        // Flip limits the result to the chars actually decoded, which is fewer than length when
        // multi-byte sequences occur.
        return charBuf.flip().toString();
    }

    /**
     * @param out Output.
     * @param str String.
     * @throws IOException If IO exception caught.
     */
    private static void writeString(IgniteUnsafeDataOutput out, @Nullable String str) throws IOException {
        out.writeBoolean(str == null);

        if (str == null) {
            return;
        }

        writeUtf(out, str);
    }

    /**
     * @param out Output.
     * @param s String.
     * @throws IOException If IO exception caught.
     */
    public static void writeUtf(DataOutput out, String s) throws IOException {
        int len = s.length();

        out.writeInt(utfLength(s));

        int pos = 0;

        for (; pos < len; pos++) {
            char c = s.charAt(pos);

            // Chars above 0x7FF take 3 bytes, other non-ASCII chars and NUL take 2; this must stay
            // in step with utfLength, whose count is written first.
            if (c <= 0x7F && c != 0)
                out.write(c);
            else if (c > 0x7FF) {
                out.write(0xE0 | c >> 12 & 0xF);  // Write first byte: 1110 xxxx.
                out.write(0x80 | c >> 6 & 0x3F);  // Write second byte: 10xx xxxx.
                out.write(0x80 | c & 0x3F);  // Write third byte: 10xx xxxx.
            }
            else {
                out.write(0xC0 | c >> 6 & 0x1F);  // Write first byte 110x xxxx.
                out.write(0x80 | c & 0x3F);  // Write second byte 10xx xxxx.
            }
        }
    }

    /**
     * @param in Input.
     * @return Marshalled data.
     */
    private static byte @Nullable [] readBytes(ByteBuffer in) {
        int length = in.getInt();

        // A negative length denotes a null array, matching the -1 written by writeByteArray.
        if (length < 0) {
            return null;
        }

        // Ensures the declared length fits in the remaining bytes before the array is allocated.
        checkCount(in, length, 1);

        byte[] data = new byte[length];

        in.get(data);

        return data;
    }

    /**
     * Write byte array to output stream accounting for null values.
     *
     * @param out Output stream to write to.
     * @param bytes Array to write, {@code null} allowed.
     *
     * @throws IOException If failed to write.
     */
    private static void writeByteArray(IgniteUnsafeDataOutput out, byte @Nullable [] bytes, int size) throws IOException {
        if (bytes == null) {
            out.writeInt(-1);

            return;
        }

        out.writeInt(size);

        out.write(bytes, 0, size);
    }

    /**
     * @param in Input.
     * @return Grid UUID.
     */
    @Nullable
    private static IgniteUuid readGridUuid(ByteBuffer in) {
        if (readBoolean(in)) {
            return null;
        }

        long most = in.getLong();
        long least = in.getLong();
        long locId = in.getLong();

        return IgniteUuid.create(most, least, locId);
    }

    /**
     * @param out Output.
     * @param message Message.
     * @throws IOException If IO exception caught.
     */
    private static void writeGridUuid(IgniteUnsafeDataOutput out, @Nullable IgniteUuid message) throws IOException {
        // As with strings, true marks a null UUID; a non-null value adds 24 bytes.
        out.writeBoolean(message == null);

        if (message == null) {
            return;
        }

        UUID uuid = message.globalId();

        out.writeLong(uuid.getMostSignificantBits());
        out.writeLong(uuid.getLeastSignificantBits());
        out.writeLong(message.localId());
    }

    /**
     * @param in Input.
     * @return Binary metadata.
     */
    private static BinaryMetadata readBinaryMetadata(ByteBuffer in) {
        // The type byte is skipped; the writer always sends 1.
        in.get(); // Binary type for the meta.

        int typeId = in.getInt();

        String typeName = readString(in);

        assert typeName != null;

        int fieldsSize = in.getInt();
        Map<String, BinaryFieldMetadata> fields;

        // A count of -1 means no fields map was sent and decodes to an empty map.
        if (fieldsSize == -1) {
            fields = Map.of();
        }
        else {
            fields = new HashMap<>();

            for (int i = 0; i < fieldsSize; i++) {
                String fieldName = readString(in);
                BinaryFieldMetadata fieldMetadata = readBinaryFieldMetadata(in);
                fields.put(fieldName, fieldMetadata);
            }
        }

        // The writer always puts a null string at this position; it is read and dropped to keep
        // the stream aligned.
        readString(in); // Skipped optional string.

        int schemasSize = in.getInt();
        Int2ObjectMap<BinarySchema> schemas;

        if (schemasSize == -1) {
            schemas = Int2ObjectMaps.emptyMap();
        }
        else {
            // Each schema needs at least 8 bytes (id and field count), which bounds the count
            // before the map is sized.
            checkCount(in, schemasSize, 8);

            schemas = new Int2ObjectOpenHashMap<>(schemasSize);

            for (int i = 0; i < schemasSize; i++) {
                BinarySchema schema = readBinarySchema(in);
                schemas.put(schema.schemaId(), schema);
            }
        }

        boolean isEnum = readBoolean(in);

        // Enum names and values are consumed but not kept, so they are not part of the decoded
        // metadata.
        if (isEnum) {
            int size = in.getInt();
            for (int idx = 0; idx < size; idx++) {
                readString(in);
                in.getInt(); // Value.
            }
        }


        return new BinaryMetadata(typeId, typeName, fields, schemas);
    }

    /**
     * @param in Input.
     * @return Binary schema.
     */
    private static BinarySchema readBinarySchema(ByteBuffer in) {
        int schemaId = in.getInt();

        int idsCnt = in.getInt();

        checkCount(in, idsCnt, 4);

        IntList fieldIds = new IntArrayList(idsCnt);

        for (int i = 0; i < idsCnt; i++) {
            fieldIds.add(in.getInt());
        }

        return new BinarySchema(schemaId, fieldIds);
    }

    /**
     * Checks that the given element count fits into the remaining bytes of the buffer.
     *
     * @param in Input.
     * @param cnt Element count.
     * @param minEntrySize Minimal size of a single element in bytes.
     */
    private static void checkCount(ByteBuffer in, int cnt, int minEntrySize) {
        // Dividing the remaining bytes instead of multiplying the count avoids int overflow; e.g.
        // 20 bytes left with 8-byte entries allows at most 2.
        if (cnt < 0 || cnt > in.remaining() / minEntrySize) {
            throw new IllegalStateException(IgniteStringFormatter.format("Failed to read message: elementCount={}, "
                    + "availableLength={}", cnt, in.remaining()));
        }
    }

    /**
     * Reads binary field metadata.
     *
     * @param in Input.
     * @return Binary field metadata.
     */
    private static BinaryFieldMetadata readBinaryFieldMetadata(ByteBuffer in) {
        int typeId = in.getInt();

        int fieldId = in.getInt();

        return new BinaryFieldMetadata(fieldId, typeId);
    }

    /**
     * @param out Output.
     * @param meta Binary metadata.
     * @throws IOException If IO exception caught.
     */
    private static void writeBinaryMetadata(IgniteUnsafeDataOutput out, BinaryMetadata meta) throws IOException {
        out.writeByte((byte) 1); // Binary type for the meta.

        out.writeInt(meta.typeId());

        writeString(out, meta.typeName());

        if (meta.fieldsMap() == null) {
            out.writeInt(-1);
        }
        else {
            out.writeInt(meta.fieldsMap().size());

            for (Map.Entry<String, BinaryFieldMetadata> fieldEntry : meta.fieldsMap().entrySet()) {
                writeString(out, fieldEntry.getKey());
                writeBinaryFieldMetadata(out, fieldEntry.getValue());
            }
        }

        // Written as null to fill the slot that readBinaryMetadata skips.
        writeString(out, null);

        if (meta.schemas() == null) {
            out.writeInt(-1);
        }
        else {
            out.writeInt(meta.schemas().size());

            for (BinarySchema schema : meta.schemas()) {
                writeBinarySchema(out, schema);
            }
        }

        // The enum flag is always false here, so no enum values are ever written.
        out.writeBoolean(false);
    }

    /**
     * @param out Output.
     * @param meta Binary field metadata.
     * @throws IOException If IO exception caught.
     */
    private static void writeBinaryFieldMetadata(DataOutput out, BinaryFieldMetadata meta) throws IOException {
        out.writeInt(meta.typeId());

        out.writeInt(meta.fieldId());
    }

    /**
     * @param out Output.
     * @param schema Binary schema.
     * @throws IOException If IO exception caught.
     */
    private static void writeBinarySchema(DataOutput out, BinarySchema schema) throws IOException {
        out.writeInt(schema.schemaId());

        out.writeInt(schema.fieldIds().length);

        for (Integer id : schema.fieldIds()) {
            out.writeInt(id);
        }
    }

    /**
     * Completes message by writing its length into the leading length field.
     *
     * @param bytes Message bytes.
     * @param length Total length of the message including the length field.
     * @return Message buffer.
     */
    private static ByteBuffer completeMessage(byte[] bytes, int length) {
        ByteBuffer buf = ByteBuffer.wrap(bytes, 0, length);
        // The stored length excludes the 4-byte prefix itself, e.g. a 13-byte buffer stores 9.
        buf.putInt(0, length - 4); // Remove length size to get correct message length.
        return buf;
    }
}
