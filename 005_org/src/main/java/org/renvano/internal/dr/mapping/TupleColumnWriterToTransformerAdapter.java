/*
 * Adapts a column writer into an entry transformer. Each key field goes to writeKeyField and each
 * value field to writeValueField, so the writer decides which fields are kept and which column
 * names they use.
 */
package org.renvano.internal.dr.mapping;

import org.apache.ignite.table.Tuple;
import org.renvano.dr.conversion.BinaryObjectReader;
import org.renvano.dr.conversion.EntryTransformer;
import org.renvano.dr.conversion.Result;
import org.jetbrains.annotations.Nullable;

class TupleColumnWriterToTransformerAdapter implements EntryTransformer {
    private final TupleColumnWriter columnWriter;

    TupleColumnWriterToTransformerAdapter(TupleColumnWriter columnWriter) {
        this.columnWriter = columnWriter;
    }

    @Override
    public Result transform(BinaryObjectReader keyReader, @Nullable BinaryObjectReader valueReader) {
        Tuple key = Tuple.create();
        for (String fieldName : keyReader.fieldNames()) {
            columnWriter.writeKeyField(key, fieldName, keyReader.readField(fieldName));
        }

        // With no value reader, the result is a remove carrying the key tuple alone.
        if (valueReader == null) {
            return Result.remove(key);
        }

        Tuple value = Tuple.create();
        for (String fieldName : valueReader.fieldNames()) {
            columnWriter.writeValueField(value, fieldName, valueReader.readField(fieldName));
        }
        return Result.upsert(key, value);
    }
}
