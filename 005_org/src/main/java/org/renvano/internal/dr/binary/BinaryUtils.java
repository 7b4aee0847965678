/*
 * Decodes the binary object format. Header position constants and flag bits describe the layout
 * that BinaryObject reads, and small helpers interpret the flags word. unmarshal turns a typed
 * value at a given position into a Java object, and getOrCreateSchema resolves an object's schema
 * through BinaryContext, reading it from the object's footer only when the context lacks it. Each
 * value starts with a type byte; fixed-size primitives follow it directly, while variable-length
 * values carry a four-byte length first. Complex values reuse the object header and are decoded
 * only for the system type that readSystemObject handles.
 */
package org.renvano.internal.dr.binary;

import static org.renvano.internal.dr.binary.BinaryPrimitives.readBoolean;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readByte;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readByteArray;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readChar;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readDouble;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readFloat;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readInt;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readLong;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readShort;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.renvano.internal.dr.MarshallerContext;
import org.renvano.internal.dr.common.IgniteUuid;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class for binary objects processing.
 */
public final class BinaryUtils {

    /** Supported protocol version. */
    public static final byte PROTO_VER = 1;

    /** Position of protocol version byte in the binary array. */
    public static final int PROTO_VER_POS = 1;

    /** Position of flags in the binary array. */
    public static final int FLAGS_POS = 2;

    /** Type ID. */
    public static final int TYPE_ID_POS = 4;

    /** Hash code position. */
    public static final int HASH_CODE_POS = 8;

    /** Total length position. */
    public static final int TOTAL_LEN_POS = 12;

    /** Schema ID. */
    public static final int SCHEMA_ID_POS = 16;

    /** Schema or raw offset position. */
    public static final int SCHEMA_OR_RAW_OFF_POS = 20;

    /** Header length. */
    public static final byte HEADER_LEN = 24;

    /** Binary object header flags. */
    public static class Flags {
        /** User type flag. */
        public static final short FLAG_USR_TYP = 0x0001;

        /** Schema exists flag. */
        public static final short FLAG_HAS_SCHEMA = 0x0002;

        /** Raw data flag. */
        public static final short FLAG_HAS_RAW = 0x0004;

        /** One-byte field offsets flag. */
        public static final short FLAG_OFFSET_ONE_BYTE = 0x0008;

        /** Two-byte field offsets flag. */
        public static final short FLAG_OFFSET_TWO_BYTES = 0x0010;

        /** Whether footer is compact, i.e. contains field IDs rather than full field names. */
        public static final short FLAG_COMPACT_FOOTER = 0x0020;

        /** Custom .Net type flag. Original type name is taken from metadata. Always {@code false} for Java. */
        public static final short FLAG_CUSTOM_DOTNET_TYPE = 0x0040;
    }

    /** Field ID length. */
    public static final int FIELD_ID_LEN = Integer.BYTES;

    /** One byte. */
    public static final int OFFSET_1 = 1;

    /** Two bytes. */
    public static final int OFFSET_2 = 2;

    /** Four bytes. */
    public static final int OFFSET_4 = 4;

    /**
     * True only when every bit of flag is set, so a multi-bit mask needs all of its bits.
     */
    public static boolean isFlagSet(short flags, short flag) {
        return (flags & flag) == flag;
    }

    public static boolean hasSchema(short flags) {
        return isFlagSet(flags, Flags.FLAG_HAS_SCHEMA);
    }

    public static boolean hasRaw(short flags) {
        return isFlagSet(flags, Flags.FLAG_HAS_RAW);
    }

    public static boolean isCompactFooter(short flags) {
        return isFlagSet(flags, Flags.FLAG_COMPACT_FOOTER);
    }

    /**
     * Compact footers carry offsets only, so the id part of each footer entry has length 0.
     */
    public static int fieldIdLength(short flags) {
        return isCompactFooter(flags) ? 0 : BinaryUtils.FIELD_ID_LEN;
    }

    /**
     * The one-byte flag is checked first, so it wins if both offset flags are set; with neither
     * flag set, offsets take four bytes.
     */
    public static int fieldOffsetLength(short flags) {
        if ((flags & Flags.FLAG_OFFSET_ONE_BYTE) == Flags.FLAG_OFFSET_ONE_BYTE)
            return OFFSET_1;
        else if ((flags & Flags.FLAG_OFFSET_TWO_BYTES) == Flags.FLAG_OFFSET_TWO_BYTES)
            return OFFSET_2;
        else
            return OFFSET_4;
    }

    /**
     * Gets binary type ID for provided class name.
     *
     * @param clsName Class name.
     * @return Type ID.
     */
    public static int typeId(String clsName) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * @param protoVer Protocol version.
     */
    public static void checkProtocolVersion(byte protoVer) {
        // The version must match exactly; no range of versions is accepted.
        if (PROTO_VER != protoVer)
            throw new BinaryObjectException("Unsupported protocol version: " + protoVer);
    }

    /**
     * @param ctx Binary ctx with global metadata.
     * @param binaryObject Serialized binary object.
     * @return Binary schema.
     */
    public static BinarySchema getOrCreateSchema(BinaryContext ctx, BinaryObject binaryObject) {
        // BinaryObject.typeId throws for an unregistered type before any lookup happens.
        int typeId = binaryObject.typeId();
        int schemaId = binaryObject.schemaId();

        // Fast path: a schema the context already knows needs no footer read.
        BinarySchema schema = ctx.schema(typeId, schemaId);

        if (schema != null)
            return schema;

        BinaryMetadata meta = ctx.binaryMetadata(typeId);

        // The type must already have been registered through metadata; registerBinarySchema would
        // reject an unknown type as well.
        if (meta == null) {
            throw new BinaryObjectException(IgniteStringFormatter.format(
                "Cannot find metadata for object: [typeId={}, schemaId={}", typeId, schemaId));
        }

        // A compact footer has no field ids, so a schema missing from the context cannot be
        // rebuilt from the object.
        if (binaryObject.isFlagSet(BinaryUtils.Flags.FLAG_COMPACT_FOOTER)) {
            throw new BinaryObjectException(IgniteStringFormatter.format(
                "Cannot find schema for object with compact footer [typeName={}, typeId={}, " +
                "missingSchemaId={}, existingSchemaIds={}]",
                meta.typeName(), typeId, schemaId, ctx.binarySchemas(typeId)));
        }

        if (!binaryObject.hasSchema()) {
            throw new BinaryObjectException(IgniteStringFormatter.format(
                "Cannot find schema for object [typeName={}, typeId={}, " +
                    "missingSchemaId={}, existingSchemaIds={}]",
                meta.typeName(), typeId, schemaId, ctx.binarySchemas(typeId)));
        }

        // Read schema from object.
        schema = binaryObject.readSchema();

        // No lock spans the lookup and this call, so two threads may read and register the same
        // schema; registerBinarySchema returns quietly when the field ids match and throws when a
        // different schema already uses this id.
        ctx.registerBinarySchema(typeId, schema);

        return schema;
    }

    /**
     * The result is an unchecked cast, so a wrong T only shows up as a ClassCastException where
     * the caller uses the value; the null marker returns null directly.
     */
    static @Nullable <T> T unmarshal(MarshallerContext ctx, byte[] arr, int start) {
        byte type = readByte(arr, start);

        Object val;

        switch (type) {
            case -2: { // Optimized marshaller payload.
                int len = readInt(arr, start + 1);

                // The payload after the four-byte length is handed, together with that length, to
                // the context's optimized marshaller.
                val = ctx.optimizedMarshaller().readOptimized(arr, start + 1 + 4, len);

                break;
            }
            case 27: { // Binary object.
                int len = readInt(arr, start + 1);

                // The len bytes after the length become the array of the new BinaryObject, and the
                // int right after them is where the object starts inside that array.
                byte[] slice = readByteArray(arr, start + 1 + 4, len);

                int start0 = readInt(arr, start + 1 + 4 + len);

                val = new BinaryObject(ctx, slice, start0);

                break;
            }
            case 1: // byte
                val = readByte(arr, start + 1);

                break;
            case 2: // short
                val = readShort(arr, start + 1);

                break;
            case 3: // int
                val = readInt(arr, start + 1);

                break;
            case 4: // long
                val = readLong(arr, start + 1);

                break;
            case 5: // float
                val = readFloat(arr, start + 1);

                break;
            case 6: // double
                val = readDouble(arr, start + 1);

                break;
            case 7: // char
                val = readChar(arr, start + 1);

                break;
            case 8: // boolean
                val = readBoolean(arr, start + 1);

                break;
            case 30: { // BigDecimal: scale, magnitude length, magnitude with sign in the highest bit.
                int scale = readInt(arr, start + 1);
                int dataLen = readInt(arr, start + 5);

                byte[] data = readByteArray(arr, start + 9, dataLen) ;

                // The highest bit of the first magnitude byte carries the sign; it is cleared
                // before building the BigInteger and applied afterwards by negation. Example:
                // bytes 0x81 0x00 with scale 2 give magnitude 256, negated to -256, which is
                // -2.56.
                boolean negative = data[0] < 0;

                if (negative)
                    data[0] &= 0x7F;

                BigInteger intVal = new BigInteger(data);

                if (negative)
                    intVal = intVal.negate();

                val = new BigDecimal(intVal, scale);

                break;
            }
            case 9: { // String
                int dataLen = readInt(arr, start + 1);

                val = new String(arr, start + 5, dataLen, StandardCharsets.UTF_8);

                break;
            }
            case 10: { // UUID
                long most = readLong(arr, start + 1);
                long least = readLong(arr, start + 1 + 8);

                val = new UUID(most, least);

                break;
            }
            case 11: // Date
                long time = readLong(arr, start + 1);

                val = new Date(time);

                break;
            case 12: { // byte[]
                int len = readInt(arr, start + 1);

                val = readByteArray(arr, start + 1 + 4, len);

                break;
            }
            case 101: // null
                return null;
            case 103: { // Complex object.
                checkProtocolVersion(readByte(arr,start + PROTO_VER_POS));

                short flags = readShort(arr, start + FLAGS_POS);

                int typeId = readInt(arr, start + TYPE_ID_POS);

                boolean userType = isFlagSet(flags, Flags.FLAG_USR_TYP);

                // Only non-user types with a non-zero id are decoded here; a user type or type id
                // 0 is rejected.
                if (userType || typeId == 0)
                    throw new IllegalStateException("User type is not supported: typeId=" + typeId);
                else {
                    // The system object's data starts right after the 24-byte header.
                    int dataStart = start + HEADER_LEN;

                    val = readSystemObject(arr, dataStart, typeId);
                }

                break;
            }
            case 33: { // Timestamp
                long date = readLong(arr, start + 1);
                int nanos = readInt(arr, start + 1 + 8);

                Timestamp ts = new Timestamp(date);

                // Timestamp(date) already holds the millisecond fraction as nanos, and the stored
                // value is added to it. Example: date 1500 ms gives 500000000 nanos, and a stored
                // 123 makes 500000123.
                ts.setNanos(ts.getNanos() + nanos);

                val = ts;

                break;
            }
            case 36: { // Time
                // time is the local declared under case 11; switch cases share one scope, so it is
                // reassigned here rather than declared again.
                time = readLong(arr, start + 1);

                val = new Time(time);

                break;
            }
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        return (T)val;
    }

    /**
     * off points at the object data after the header; any system type id without a case here
     * throws.
     */
    private static Object readSystemObject(byte[] arr, int off, int typeId) {
        Object val;

        switch (typeId) {
            case 63: { // IgniteUuid: local id, then UUID.
                long local = readLong(arr, off);
                long most = readLong(arr, off + 8);
                long least = readLong(arr, off + 8 + 8);

                val = new IgniteUuid(new UUID(most, least), local);

                break;
            }
            default:
                throw new IllegalStateException("Object of system type is not supported yet: typeId=" + typeId);
        }

        return val;
    }

    private BinaryUtils() {
        // No-op.
    }
}
