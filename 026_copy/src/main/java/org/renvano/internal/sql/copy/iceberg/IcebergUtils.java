package org.renvano.internal.sql.copy.iceberg;

import java.nio.ByteBuffer;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.hadoop.conf.Configuration;
import org.apache.iceberg.Schema;
import org.apache.iceberg.data.GenericRecord;
import org.apache.iceberg.data.Record;
import org.apache.iceberg.types.Type;
import org.apache.iceberg.types.Types;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.sql.engine.prepare.copy.CopyLocationPath;
import org.apache.ignite.internal.type.DecimalNativeType;
import org.apache.ignite.internal.type.NativeType;
import org.apache.ignite.sql.ColumnType;
import org.renvano.internal.sql.copy.security.LocationGuard;
import org.renvano.internal.sql.copy.vaildation.PropertyValidationException;
import org.jetbrains.annotations.Nullable;

import software.amazon.awssdk.core.SdkSystemSetting;

/**  Iceberg utils. */
public final class IcebergUtils {
    /** Private constructor. */
    private IcebergUtils() {
    }

    /**
     * Combine configuration properties and location to fill required properties.
     *
     * @param location The related Iceberg location.
     * @param properties Source properties to combine from.
     * @return Combined properties with filled required properties.
     */
    public static Map<String, String> combineProperties(CopyLocationPath location, Map<String, String> properties) {
        // Works on a copy, so the caller's map is left unchanged.
        Map<String, String> result = new HashMap<>(properties);

        result.computeIfAbsent("warehouse", k -> location.path());
        // computeIfAbsent stores nothing when the function returns null, so client.region stays
        // absent if s3.client-region is absent too.
        result.computeIfAbsent("client.region", k -> properties.get("s3.client-region"));

        return result;
    }

    /**
     * Combine properties to build appropriate Hadoop configuration.
     *
     * @param properties Properties to combine from (from {@code WITH ...}).
     * @param guard Location guard used to validate S3 endpoints.
     * @return Hadoop configuration instance.
     */
    public static Configuration combineConfiguration(Map<String, String> properties, LocationGuard guard) {
        // Each endpoint is checked together with whether its full access/secret key pair was
        // supplied.
        guard.checkS3Access(properties.get("s3.endpoint"),
                bothPresent(properties, "s3.access-key-id", "s3.secret-access-key"));
        guard.checkS3Access(properties.get("fs.s3a.endpoint"),
                bothPresent(properties, "fs.s3a.access.key", "fs.s3a.secret.key"));

        Configuration conf = new Configuration();
        // Make s3a property configuration options.
        trySetAwsProperties(conf, properties,
                "s3.access-key-id", "s3.secret-access-key", "s3.session-token", "s3.client-region",
                "s3.endpoint");
        // All three calls write the same fs.s3a.* keys, so a later source overwrites an earlier
        // one: SDK system-setting names win over fs.s3a.*, which win over s3.*.
        trySetAwsProperties(conf, properties,
                "fs.s3a.access.key", "fs.s3a.secret.key", "fs.s3a.session.token", "fs.s3a.endpoint.region",
                "fs.s3a.endpoint");
        trySetAwsProperties(conf, properties,
                SdkSystemSetting.AWS_ACCESS_KEY_ID.property(), SdkSystemSetting.AWS_SECRET_ACCESS_KEY.property(),
                SdkSystemSetting.AWS_SESSION_TOKEN.property(), SdkSystemSetting.AWS_REGION.property(), null);

        return conf;
    }

    /**
     * Try to configure appropriate credential and access related properties in the {@code conf}.
     *
     * @param conf Configuration to fill.
     * @param properties Properties to combine from (from {@code WITH ...}).
     * @param keyAccessKey Key to extract an access key property.
     * @param keySecretKey Key to extract an secret key property.
     * @param keySessionToken Key to extract an session token property.
     * @param keyRegion Key to extract a region property.
     * @param endpoint Key to extract an endpoint URL.
     */
    private static void trySetAwsProperties(
            Configuration conf,
            Map<String, String> properties,
            @Nullable String keyAccessKey,
            @Nullable String keySecretKey,
            @Nullable String keySessionToken,
            @Nullable String keyRegion,
            @Nullable String endpoint) {
        // A missing source key leaves any value set by an earlier call unchanged.
        Optional.ofNullable(properties.get(keyAccessKey)).ifPresent(v -> conf.set("fs.s3a.access.key", v));
        Optional.ofNullable(properties.get(keySecretKey)).ifPresent(v -> conf.set("fs.s3a.secret.key", v));
        Optional.ofNullable(properties.get(keySessionToken)).ifPresent(v -> conf.set("fs.s3a.session.token", v));
        Optional.ofNullable(properties.get(keyRegion)).ifPresent(v -> conf.set("fs.s3a.endpoint.region", v));
        Optional.ofNullable(properties.get(endpoint)).ifPresent(v -> conf.set("fs.s3a.endpoint", v));
    }

    private static boolean bothPresent(Map<String, String> properties, String key1, String key2) {
        return properties.get(key1) != null && properties.get(key2) != null;
    }

    /**
     * Set of allowed exact keys for Iceberg/Hadoop handling.
     * <p>Note: This list excludes Hadoop/S3A properties that can change FS implementation or provider
     * chains and authentication/authorization settings.</p>
     */
    private static final Set<String> ALLOWED_EXACT_KEYS = Set.of(
            // table and catalog identification
            "table-identifier",
            "type",
            "batchSize",
            "warehouse",
            "catalog-impl",
            "io-impl",
            "uri",

            // S3 location's settings
            "s3.access-key-id",
            "s3.secret-access-key",
            "s3.session-token",
            "s3.endpoint",
            "s3.client-region",
            "s3.path-style-access",
            "s3.checksum-enabled",

            // S3A settings
            "fs.s3a.access.key",
            "fs.s3a.secret.key",
            "fs.s3a.session.token",
            "fs.s3a.endpoint.region",
            "fs.s3a.endpoint",

            // Client settings
            "client.region",
            "client.factory"
    );

    /**
     * Allowed prefixes for Iceberg/Hadoop handling.
     * <p>Note: Hadoop/S3A properties that can change FS implementation or provider chains and
     * authentication/authorization settings are excluded.</p>
     */
    private static final List<String> ALLOWED_KEY_PREFIXES = List.of(
            "client.assume-role.",
            "jdbc.",
            "s3.multipart.",
            "s3.retry.",
            "s3.delete."
    );

    /**
     * Validate that keys in {@code properties} are in the allow-list.
     *
     * @param properties Properties to validate.
     */
    public static void validateAllowedKeys(Map<String, String> properties) {
        // The first key not on the allow-list throws, so nothing is partly applied.
        for (String key : properties.keySet()) {
            if (ALLOWED_EXACT_KEYS.contains(key)) {
                continue;
            }
            boolean prefixed = false;
            for (String prefix : ALLOWED_KEY_PREFIXES) {
                // Prefixes end with '.', so "jdbc.user" is accepted but "jdbc" or "jdbcx" is
                // rejected.
                if (key.startsWith(prefix)) {
                    prefixed = true;
                    break;
                }
            }
            if (!prefixed) {
                throw new PropertyValidationException("Unsupported COPY property for Iceberg: '" + key
                        + "'. Only a fixed allow-list of catalog/S3 options is permitted.");
            }
        }
    }

    /**
     * Convert Iceberg {@code rec}ord to a list of values restricted to the {@code columns} set.
     * <p>Note: Related with {@link #asList(Record)}.</p>
     *
     * @param rec Iceberg record to convert.
     * @param columns List of column names to extract values from {@code rec}ord.
     * @return List of values from the record.
     */
    public static List<Object> asList(Record rec, List<String> columns) {
        // An empty column list means all fields, in record position order.
        if (columns.isEmpty()) {
            return asList(rec);
        }

        List<Object> res = new ArrayList<>(columns.size());
        for (String name : columns) {
            res.add(asRenvaNoValue(rec.getField(name)));
        }
        return res;
    }

    /**
     * Convert Iceberg {@code rec}ord to a list.
     * <p>Note: Related with {@link #asList(Record, List)}.</p>
     *
     * @param rec Iceberg record to convert.
     * @return List of values from the record.
     */
    static List<Object> asList(Record rec) {
        int size = rec.size();
        List<Object> res = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            res.add(asRenvaNoValue(rec.get(i)));
        }
        return res;
    }

    /**
     * Transform java objects list to the Iceberg GenericRecord, using index mapping from {@code schema}.
     *
     * @param row List of java objects to transform to the Iceberg record.
     * @param rec Base record to copy.
     * @param schema Schema of record to map fields.
     *
     * @return Iceberg GenericRecord.
     */
    public static GenericRecord asRecord(List<?> row, GenericRecord rec, Schema schema) {
        Map<String, Object> recordValues = new HashMap<>(row.size(), 1);
        for (int i = 0; i < row.size(); i++) {
            // Position i maps to field id i + 1, matching the ids asIcebergSchema assigns from 1
            // in column order. Example: row [x, y] fills ids 1 and 2.
            String columnName = schema.findColumnName(i + 1);
            Object value = asIcebergValue(row.get(i));
            recordValues.put(columnName, value);
        }
        // Fields not present in the map keep the values of the base record.
        return rec.copy(recordValues);
    }

    /**
     * Convert list of columns to the Iceberg schema.
     *
     * @param ggColumns Columns, to build schema from.
     * @return Iceberg schema.
     */
    public static Schema asIcebergSchema(List<Column> ggColumns) {
        // Field ids run from 1 to n in column order. Nullable columns become optional fields.
        List<Types.NestedField> icebergColumns = IntStream.range(1, ggColumns.size() + 1).boxed()
                .collect(Collectors.toMap(i -> i, index -> ggColumns.get(index - 1)))
                .entrySet().stream()
                .map(e -> {
                    int id = e.getKey();
                    boolean isOptional = e.getValue().nullable();
                    String name = e.getValue().name();
                    Type type = asIcebergType(e.getValue().type());
                    return Types.NestedField.of(id, isOptional, name, type);
                })
                .collect(Collectors.toList());

        return new Schema(icebergColumns);
    }

    private static Type asIcebergType(NativeType type) {
        ColumnType spec = type.spec();
        String typeString = spec.name();

        // INT8 and INT16 widen to Iceberg int, matching the Byte and Short to Integer conversion
        // in asIcebergValue.
        if (ColumnType.INT8 == spec || ColumnType.INT16 == spec || ColumnType.INT32 == spec) {
            return Types.IntegerType.get();
        } else if (ColumnType.INT64 == spec) {
            return Types.LongType.get();
        } else if (ColumnType.DECIMAL == spec) {
            DecimalNativeType decType = (DecimalNativeType) type;
            return Types.DecimalType.of(decType.precision(), decType.scale());
        } else if (ColumnType.DATETIME == spec) {
            // DATETIME has no zone; asRenvaNoValue reads zoned timestamps back in UTC.
            return Types.TimestampType.withoutZone();
        } else if (ColumnType.TIMESTAMP == spec) {
            return Types.TimestampType.withZone();
        } else if (ColumnType.BYTE_ARRAY == spec) {
            return Types.BinaryType.get();
        } else {
            // Remaining types are resolved from the column type's name.
            return Types.fromPrimitiveString(typeString);
        }
    }

    /**
     * Transform java objects to the Iceberg values.
     *
     * @param o The java object to transform.
     *
     * @return Iceberg value.
     */
    public static Object asIcebergValue(@Nullable Object o) {
        if (o instanceof byte[]) {
            // Wrapping shares the array rather than copying it.
            return ByteBuffer.wrap((byte[]) o);
        } else if (o instanceof Byte) {
            return ((Byte) o).intValue();
        } else if (o instanceof Short) {
            return ((Short) o).intValue();
        } else if (o instanceof Instant) {
            return ((Instant) o).atOffset(ZoneOffset.UTC);
        } else {
            return o;
        }
    }

    /**
     * Transform Iceberg value to the RenvaNo value.
     *
     * @param o Iceberg value to transform.
     *
     * @return RenvaNo value.
     */
    public static Object asRenvaNoValue(Object o) {
        if (o instanceof ByteBuffer) {
            return ((ByteBuffer) o).array();
        } else if (o instanceof OffsetDateTime) {
            // The instant is kept and the offset dropped by moving to UTC. Example: 10:00+02:00
            // becomes local 08:00.
            return LocalDateTime.ofInstant(((OffsetDateTime) o).toInstant(), ZoneOffset.UTC);
        } else {
            return o;
        }
    }
}
