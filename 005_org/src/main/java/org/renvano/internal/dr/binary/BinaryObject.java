/*
 * Wraps a serialized binary object that starts at an offset inside a byte array, and reads header
 * values straight from the bytes on demand instead of parsing the whole object. The header layout
 * follows the BinaryUtils position constants: type byte, protocol version, flags, type id, total
 * length, schema id and footer offset. Field values are located through the footer, whose entries
 * hold an optional field id and an offset relative to start, and are decoded by
 * BinaryUtils.unmarshal. readSchema turns the footer's field ids into a BinarySchema, which
 * BinaryUtils.getOrCreateSchema registers with BinaryContext.
 */
package org.renvano.internal.dr.binary;

import static org.renvano.internal.dr.binary.BinaryPrimitives.readByte;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readInt;
import static org.renvano.internal.dr.binary.BinaryPrimitives.readShort;
import static org.renvano.internal.dr.binary.BinaryUtils.FIELD_ID_LEN;
import static org.renvano.internal.dr.binary.BinaryUtils.FLAGS_POS;
import static org.renvano.internal.dr.binary.BinaryUtils.PROTO_VER_POS;
import static org.renvano.internal.dr.binary.BinaryUtils.SCHEMA_ID_POS;
import static org.renvano.internal.dr.binary.BinaryUtils.SCHEMA_OR_RAW_OFF_POS;
import static org.renvano.internal.dr.binary.BinaryUtils.TOTAL_LEN_POS;
import static org.renvano.internal.dr.binary.BinaryUtils.TYPE_ID_POS;
import static org.renvano.internal.dr.binary.BinaryUtils.fieldIdLength;
import static org.renvano.internal.dr.binary.BinaryUtils.fieldOffsetLength;
import static org.renvano.internal.dr.binary.BinaryUtils.isCompactFooter;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.nio.charset.StandardCharsets;

import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.renvano.internal.dr.MarshallerContext;
import org.renvano.internal.dr.common.CacheObject;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class BinaryObject implements CacheObject {
    private final MarshallerContext ctx;

    private final byte[] arr;

    private final int start;

    @TestOnly
    public static BinaryObject fromBytes(MarshallerContext ctx, byte[] arr) {
        return new BinaryObject(ctx, arr, 0);
    }

    /**
     * Fails fast on an unsupported protocol version, so the other readers can rely on the
     * supported layout.
     */
    BinaryObject(MarshallerContext ctx, byte[] arr, int start) {
        assert ctx != null;
        assert arr != null;

        this.ctx = ctx;
        this.arr = arr;
        this.start = start;

        BinaryUtils.checkProtocolVersion(readByte(arr, start + PROTO_VER_POS));

        byte type = readByte(arr, start);

        // 27 - plain object, 103 - complex object.
        assert type == 27 || type == 103 : type;
    }

    boolean isFlagSet(short flag) {
        short flags = readShort(arr, start + FLAGS_POS);

        return BinaryUtils.isFlagSet(flags, flag);
    }

    /**
     * A zero type id marks an unregistered type: instead of returning it, the method reads the
     * class name that follows the header and throws, so callers never receive 0.
     */
    public int typeId() {
        int off = start + TYPE_ID_POS;

        int typeId = readInt(arr, off);

        if (typeId == 0) {
            // Unregistered type: class name is written as a string right after the header.
            off = start + BinaryUtils.HEADER_LEN;

            assert arr[off] == 9: arr[off];

            // The pre-increment steps past the type byte, so the UTF-8 bytes begin four bytes
            // later, after the length.
            int len = readInt(arr, ++off);

            String clsName = new String(arr, off + 4, len, StandardCharsets.UTF_8);

            throw new BinaryObjectException(IgniteStringFormatter.format(
                "Unregistered binary type for class: {}", clsName));
        }
        return typeId;
    }

    /**
     * order is the field's index in the footer, and -1 means the field is absent, which yields
     * null.
     */
    @Nullable
    public <F> F fieldByOrder(int order) {
        if (order == -1)
            return null;

        assert hasSchema();
        assert isFlagSet(BinaryUtils.Flags.FLAG_USR_TYP);

        int footerStart = start + readInt(arr, start + SCHEMA_OR_RAW_OFF_POS);

        short flags = readShort(arr, start + FLAGS_POS);

        int fieldIdLen = fieldIdLength(flags);
        int fieldOffLen = fieldOffsetLength(flags);

        // Each footer entry is a field id, which has zero length with a compact footer, followed
        // by an offset. Example: a full footer with two-byte offsets and order 3 gives footerStart
        // + 3 * (4 + 2) + 4 = footerStart + 22.
        int fieldOffsetPos = footerStart + order * (fieldIdLen + fieldOffLen) + fieldIdLen;

        int fieldPos;

        // One- and two-byte offsets are masked so they read as unsigned, so a byte 0xC8 means 200,
        // not -56; all offsets count from start.
        if (fieldOffLen == 1)
            fieldPos = start + (readByte(arr, fieldOffsetPos) & 0xFF);
        else if (fieldOffLen == 2)
            fieldPos = start + (readShort(arr, fieldOffsetPos) & 0xFFFF);
        else
            fieldPos = start + readInt(arr, fieldOffsetPos);

        return BinaryUtils.unmarshal(ctx, arr, fieldPos);
    }

    public boolean hasSchema() {
        short flags = readShort(arr, start + BinaryUtils.FLAGS_POS);

        return BinaryUtils.hasSchema(flags);
    }

    public int schemaId() {
        return readInt(arr, start + SCHEMA_ID_POS);
    }

    public BinarySchema readSchema() {
        short flags = readShort(arr, start + BinaryUtils.FLAGS_POS);

        assert BinaryUtils.hasSchema(flags);

        // A compact footer holds only offsets, so there are no field ids to build a schema from.
        if (isCompactFooter(flags)) {
            throw new BinaryObjectException(IgniteStringFormatter.format(
                "Can't read schema for object with compact footer: [typeId={}, schemaId={}",
                readInt(arr, start + TYPE_ID_POS), readInt(arr, start + SCHEMA_ID_POS)));
        }
        int fieldOffLen = fieldOffsetLength(flags);

        int offset = readInt(arr, start + SCHEMA_OR_RAW_OFF_POS);
        int len = readInt(arr, start + TOTAL_LEN_POS);

        int footerStart = start + offset;
        // The footer is taken to run from the schema offset to the total length. Example: offset
        // 40, total length 60 and one-byte offsets give 20 bytes of five-byte entries, which is
        // four field ids.
        int footerLen = len - offset;

        IntList fields = readFieldList(footerStart, footerLen, FIELD_ID_LEN + fieldOffLen);

        return new BinarySchema(schemaId(), fields);
    }

    /**
     * Reads the four-byte field id at the start of each entry and steps over its offset bytes.
     */
    private IntList readFieldList(int startOffset, int length, int listEntrySize) {
        IntArrayList list = new IntArrayList(length / listEntrySize);

        int searchEnd = startOffset + length;

        for (int searchPos = startOffset; searchPos < searchEnd; searchPos += listEntrySize) {
            int fieldId = readInt(arr, searchPos);

            list.add(fieldId);
        }
        return list;
    }
}
