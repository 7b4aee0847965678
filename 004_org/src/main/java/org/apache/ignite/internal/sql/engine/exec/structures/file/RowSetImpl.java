/*
 * Keeps a deduplicated set of single values of one NativeType on file. Each element is encoded
 * into a one-element BinaryTuple: toBinaryTuple first estimates the buffer size for the type, then
 * appendValue writes the value. The tuple is stored with putIfAbsent in an ExternalHashSet.
 * Iteration reads each tuple back through Commons.readValue. Byte arrays travel as ByteString on
 * both sides, so callers see the same Java type they added.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.calcite.avatica.util.ByteString;
import org.apache.ignite.internal.binarytuple.BinaryTupleBuilder;
import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.schema.InvalidTypeException;
import org.apache.ignite.internal.sql.engine.exec.structures.RowSet;
import org.apache.ignite.internal.sql.engine.util.Commons;
import org.apache.ignite.internal.type.DecimalNativeType;
import org.apache.ignite.internal.type.NativeType;
import org.apache.ignite.sql.ColumnType;
import org.apache.ignite.internal.util.CollectionUtils;

/**
 * Implementation of {@link RowSet}.
 *
 * @see ExternalHashSet
 */
@NotThreadSafe
class RowSetImpl<E> implements RowSet<E> {
    /**
     * Starting capacity handed to ExternalHashSet; every tuple this class stores has exactly one
     * element.
     */
    private static final int INITIAL_CAPACITY = 16;

    private final ExternalHashSet externalSet;
    private final NativeType elementType;

    RowSetImpl(Path workDir, FileIoFactory fileIoFactory, NativeType elementType) {
        this.externalSet = new ExternalHashSet(
                new TrackableFileIoFactory(fileIoFactory, NoOpFileIoTracker.instance()),
                workDir,
                INITIAL_CAPACITY,
                1
        );
        this.elementType = elementType;
    }

    @Override
    public boolean add(E element) {
        Objects.requireNonNull(element, "element");

        // Duplicates are judged by ExternalHashSet on the encoded tuple, not by the element's
        // equals; the boolean from putIfAbsent is returned as is.
        return externalSet.putIfAbsent(toBinaryTuple(element));
    }

    @Override
    public int size() {
        return externalSet.size();
    }

    @Override
    public void clear() {
        externalSet.reset();
    }

    @Override
    public void close() {
        externalSet.close();
    }

    @Override
    public Iterator<E> iterator() {
        // The method reference adapts the set's iterator method into an Iterable, so that
        // mapIterable can decode each tuple lazily.
        Iterable<BinaryTuple> iterable = externalSet::iterator;

        return CollectionUtils.mapIterable(iterable, this::fromBinaryTuple, null).iterator();
    }

    private BinaryTuple toBinaryTuple(E value) {
        int size;
        boolean exactEstimate;

        // Fixed-length types give an exact size, e.g. INT64 gives sizeInBytes 8. STRING uses the
        // character count only as an estimate, because its encoded bytes can outnumber its
        // characters. BYTE_ARRAY length is exact. DECIMAL uses a fixed non-exact estimate. Any
        // other variable-length type throws here, before appendValue runs.
        if (elementType.spec().fixedLength()) {
            size = elementType.sizeInBytes();
            exactEstimate = true;
        } else {
            switch (elementType.spec()) {
                case STRING:
                    String str = (String) value;
                    size = str.length();
                    exactEstimate = false;
                    break;
                case BYTE_ARRAY:
                    ByteString byteString = (ByteString) value;
                    size = byteString.length();
                    exactEstimate = true;
                    break;
                case DECIMAL:
                    size = 26;
                    exactEstimate = false;
                    break;
                default:
                    throw new InvalidTypeException("Unsupported variable-length type: " + elementType);
            }
        }

        // The builder is made for exactly one element with the estimated size; exactEstimate tells
        // it whether that size is final.
        BinaryTupleBuilder builder = new BinaryTupleBuilder(1, size, exactEstimate);

        appendValue(builder, value);

        // The tuple is read with one column, matching the single element appended above.
        return new BinaryTuple(1, builder.build());
    }

    private E fromBinaryTuple(BinaryTuple tuple) {
        return (E) fromBinaryTupleElement(tuple);
    }

    private Object fromBinaryTupleElement(BinaryTuple value) {
        // Element 0 is the only one. The assert holds because add rejects null and appendValue
        // writes only non-null values.
        Object result = Commons.readValue(value, elementType, 0);

        assert result != null;

        // readValue yields a raw byte array for this type. It is wrapped back into ByteString to
        // match what toBinaryTuple and appendValue accept.
        if (elementType.spec() == ColumnType.BYTE_ARRAY) {
            return new ByteString((byte[]) result);
        }

        return result;
    }

    private void appendValue(BinaryTupleBuilder builder, Object value) {
        // The value is cast to the Java type for the element's spec, so an element of the wrong
        // class fails with ClassCastException. DECIMAL is written with the scale declared on the
        // element type.
        switch (elementType.spec()) {
            case BOOLEAN:
                builder.appendBoolean((Boolean) value);
                break;

            case INT8:
                builder.appendByte((Byte) value);
                break;

            case INT16:
                builder.appendShort((Short) value);
                break;

            case INT32:
                builder.appendInt((Integer) value);
                break;

            case INT64:
                builder.appendLong((Long) value);
                break;

            case FLOAT:
                builder.appendFloat((Float) value);
                break;

            case DOUBLE:
                builder.appendDouble((Double) value);
                break;

            case DECIMAL:
                builder.appendDecimalNotNull((BigDecimal) value, ((DecimalNativeType) elementType).scale());
                break;

            case UUID:
                builder.appendUuidNotNull((UUID) value);
                break;

            case BYTE_ARRAY:
                ByteString byteString = (ByteString) value;
                builder.appendBytesNotNull(byteString.getBytes());
                break;

            case STRING:
                builder.appendStringNotNull((String) value);
                break;

            case DATE:
                builder.appendDateNotNull((LocalDate) value);
                break;

            case TIME:
                builder.appendTimeNotNull((LocalTime) value);
                break;

            case DATETIME:
                builder.appendDateTimeNotNull((LocalDateTime) value);
                break;

            case TIMESTAMP:
                builder.appendTimestampNotNull((Instant) value);
                break;

            default:
                throw new IllegalArgumentException("Unknown type " + elementType);
        }
    }
}
