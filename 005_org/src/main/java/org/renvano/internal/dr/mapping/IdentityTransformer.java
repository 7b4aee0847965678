/*
 * Converts a cache entry into rows by copying every key and value field under its own name,
 * passing each value through the temporal conversion for the configured zone.
 */
package org.renvano.internal.dr.mapping;

import java.time.ZoneId;

import org.apache.ignite.table.Tuple;
import org.renvano.dr.conversion.BinaryObjectReader;
import org.renvano.dr.conversion.EntryTransformer;
import org.renvano.dr.conversion.Result;
import org.renvano.internal.dr.util.ConversionUtils;
import org.jetbrains.annotations.Nullable;

class IdentityTransformer implements EntryTransformer {
    private final ZoneId zoneId;

    IdentityTransformer(ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public Result transform(BinaryObjectReader keyReader, @Nullable BinaryObjectReader valueReader) {
        Tuple key = Tuple.create();
        for (String fieldName : keyReader.fieldNames()) {
            key.set(fieldName, readField(keyReader, fieldName));
        }

        // A null value reader yields a remove result that carries just the key tuple, and no value
        // tuple is built.
        if (valueReader == null) {
            return Result.remove(key);
        }

        Tuple value = Tuple.create();
        for (String fieldName : valueReader.fieldNames()) {
            value.set(fieldName, readField(valueReader, fieldName));
        }
        return Result.upsert(key, value);
    }

    private @Nullable Object readField(BinaryObjectReader reader, String fieldName) {
        // Key and value fields go through the same conversion.
        return ConversionUtils.convertTemporalValue(reader.readField(fieldName), zoneId);
    }
}
