package org.renvano.internal.cdc.api.sink;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.iceberg.Schema;
import org.apache.iceberg.data.GenericRecord;
import org.apache.iceberg.types.Type;
import org.apache.iceberg.types.Types;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.type.DecimalNativeType;
import org.apache.ignite.internal.type.NativeType;
import org.apache.ignite.sql.ColumnType;
import org.apache.ignite.table.Tuple;
import org.jetbrains.annotations.Nullable;

import software.amazon.awssdk.core.SdkSystemSetting;

/**
 * Iceberg utility methods.
 */
public final class IcebergUtils {
    /**
     * AWS region key for client.
     */
    public static final String CLIENT_REGION = "s3.client-region";

    /**
     * Private constructor.
     */
    private IcebergUtils() {
    }

    /**
     * Adds warehouse path and client region to properties.
     *
     * @param location Maybe null warehouse path.
     * @param properties Properties to combine.
     * @return Combined properties.
     */
    public static Map<String, String> combineProperties(String location, Map<String, String> properties) {
        // Copy first, so the caller's map is never changed by the defaults added below.
        Map<String, String> result = new HashMap<>(properties);

        // An explicit "warehouse" entry wins over location; a null location adds no entry.
        result.computeIfAbsent("warehouse", k -> location);
        // Copies the region under the key the catalog client reads, only if "client.region" is not
        // already set and CLIENT_REGION has a value.
        result.computeIfAbsent("client.region", k -> properties.get(CLIENT_REGION));

        return result;
    }

    /**
     * Creates Hadoop configuration and applies properties to it.
     *
     * @param properties Properties to apply.
     * @return Configuration.
     */
    public static Configuration combineConfiguration(Map<String, String> properties) {
        Configuration conf = new Configuration();

        // Three key families are applied in order. Later conf.set calls overwrite earlier ones, so
        // fs.s3a keys override s3.* keys and SDK property names override both.
        trySetAwsProperties(
                conf,
                properties,
                "s3.access-key-id",
                "s3.secret-access-key",
                "s3.session-token",
                CLIENT_REGION,
                "s3.endpoint"
        );
        trySetAwsProperties(
                conf,
                properties,
                "fs.s3a.access.key",
                "fs.s3a.secret.key",
                "fs.s3a.session.token",
                "fs.s3a.endpoint.region",
                "fs.s3a.endpoint"
        );

        // This family has no endpoint key; that lookup relies on properties.get(null) returning
        // null, as HashMap does, rather than throwing.
        trySetAwsProperties(
                conf,
                properties,
                SdkSystemSetting.AWS_ACCESS_KEY_ID.property(),
                SdkSystemSetting.AWS_SECRET_ACCESS_KEY.property(),
                SdkSystemSetting.AWS_SESSION_TOKEN.property(),
                SdkSystemSetting.AWS_REGION.property(),
                null
        );

        return conf;
    }

    /**
     * Sets AWS properties to Hadoop configuration and to System if not configured.
     *
     * @param conf Hadoop configuration.
     * @param properties Properties to apply.
     * @param keyAccessKey Key for access key id.
     * @param keySecretKey Key for secret access key.
     * @param keySessionToken Key for session token.
     * @param keyRegion Key for region.
     * @param endpoint Key for endpoint.
     */
    private static void trySetAwsProperties(
            Configuration conf,
            Map<String, String> properties,
            @Nullable String keyAccessKey,
            @Nullable String keySecretKey,
            @Nullable String keySessionToken,
            @Nullable String keyRegion,
            @Nullable String endpoint
    ) {
        Optional.ofNullable(properties.get(keyAccessKey))
                .ifPresent(v -> {
                    conf.set("fs.s3a.access.key", v);

                    // The JVM-wide SDK property is filled only when no credential is already given
                    // by system property or environment, so outside credentials take precedence.
                    if (ObjectUtils.allNull(
                            System.getProperty("aws.accessKeyId"),
                            System.getenv("AWS_ACCESS_KEY_ID"),
                            System.getenv("AWS_ACCESS_KEY")
                    )) {
                        System.setProperty(SdkSystemSetting.AWS_ACCESS_KEY_ID.property(), v);
                    }
                });

        Optional.ofNullable(properties.get(keySecretKey))
                .ifPresent(v -> {
                    conf.set("fs.s3a.secret.key", v);

                    if (ObjectUtils.allNull(
                            System.getProperty("aws.secretKey"),
                            System.getenv("AWS_SECRET_KEY"),
                            System.getenv("AWS_SECRET_ACCESS_KEY")
                        )) {
                        System.setProperty(SdkSystemSetting.AWS_SECRET_ACCESS_KEY.property(), v);
                    }
                });

        Optional.ofNullable(properties.get(keySessionToken))
                .ifPresent(v -> {
                    conf.set("fs.s3a.session.token", v);

                    if (ObjectUtils.allNull(
                            System.getProperty("aws.sessionToken"),
                            System.getenv("AWS_SESSION_TOKEN")
                    )) {
                        System.setProperty(SdkSystemSetting.AWS_SESSION_TOKEN.property(), v);
                    }
                });

        // Region and endpoint go only to the Hadoop configuration, never to system properties.
        Optional.ofNullable(properties.get(keyRegion))
                .ifPresent(v -> conf.set("fs.s3a.endpoint.region", v));

        Optional.ofNullable(properties.get(endpoint))
                .ifPresent(v -> conf.set("fs.s3a.endpoint", v));
    }

    /**
     * Converts tuple to the iceberg generic record.
     *
     * @param tup Tuple.
     * @param rec GenericRecord for schema.
     * @param schema Iceberg schema.
     * @return Iceberg record.
     */
    static GenericRecord asRecord(Tuple tup, GenericRecord rec, Schema schema) {
        // Capacity equals the entry count with load factor 1, so the map never resizes.
        Map<String, Object> recordValues = new HashMap<>(tup.columnCount(), 1.f);

        for (int i = 0; i < tup.columnCount(); i++) {
            // Field ids are 1-based positions, as assigned by asIcebergSchema. Values are fetched
            // by name, so tuple column order may differ from schema order.
            String columnName = schema.findColumnName(i + 1);
            Object value = asIcebergValue(tup.value(tup.columnIndex(columnName)));

            recordValues.put(columnName, value);
        }

        // rec is only a template; the new record takes its values by field name.
        return rec.copy(recordValues);
    }

    /**
     * Converts key-value tuple to the iceberg generic record.
     *
     * @param keyTup Key tuple.
     * @param valueTup Value tuple.
     * @param rec GenericRecord for schema.
     * @param schema Iceberg schema.
     * @return Iceberg record.
     */
    static GenericRecord asRecord(Tuple keyTup, Tuple valueTup, GenericRecord rec, Schema schema) {
        Map<String, Object> recordValues = new HashMap<>(keyTup.columnCount() + valueTup.columnCount(), 1.f);

        for (int i = 0; i < keyTup.columnCount(); i++) {
            String columnName = schema.findColumnName(i + 1);
            Object value = asIcebergValue(keyTup.value(keyTup.columnIndex(columnName)));

            recordValues.put(columnName, value);
        }

        for (int i = 0; i < valueTup.columnCount(); i++) {
            // Value fields follow key fields in the schema. With 2 key columns, value columns are
            // ids 3, 4 and 5.
            String columnName = schema.findColumnName(i + 1 + keyTup.columnCount());
            Object value = asIcebergValue(valueTup.value(valueTup.columnIndex(columnName)));

            recordValues.put(columnName, value);
        }

        return rec.copy(recordValues);
    }

    /**
     * From ggColumns to iceberg {@link Schema}. Nestedness is not supported.
     *
     * @param ggColumns Ignite columns.
     * @return Iceberg schema.
     */
    public static Schema asIcebergSchema(List<Column> ggColumns) {
        // Ids run 1..n in list order, and asRecord depends on this numbering. Nullable columns
        // become optional fields.
        List<Types.NestedField> icebergColumns = IntStream.range(1, ggColumns.size() + 1)
                .boxed()
                .map(i -> {
                    Column column = ggColumns.get(i - 1);

                    boolean optional = column.nullable();
                    String name = column.name();
                    Type type = asIcebergType(column.type());

                    return Types.NestedField.of(i, optional, name, type);
                })
                .collect(Collectors.toList());

        return new Schema(icebergColumns);
    }

    /**
     * Converts from {@link NativeType} to iceberg {@link Type}.
     *
     * @param type Native type.
     * @return Iceberg type.
     */
    private static Type asIcebergType(NativeType type) {
        ColumnType spec = type.spec();

        String typeString = spec.name();

        // Iceberg has no 8- or 16-bit integer, so these widen to int. asIcebergValue must widen
        // Byte and Short to match.
        if (ColumnType.INT8 == spec || ColumnType.INT16 == spec || ColumnType.INT32 == spec) {
            return Types.IntegerType.get();
        } else if (ColumnType.INT64 == spec) {
            return Types.LongType.get();
        } else if (ColumnType.DECIMAL == spec) {
            DecimalNativeType decType = (DecimalNativeType) type;

            return Types.DecimalType.of(decType.precision(), decType.scale());
        } else if (ColumnType.DATETIME == spec) {
            return Types.TimestampType.withoutZone();
        } else if (ColumnType.BYTE_ARRAY == spec) {
            return Types.BinaryType.get();
        }

        // Remaining specs map by enum name, such as BOOLEAN, DOUBLE or DATE. Names Iceberg does
        // not recognize fail here.
        return Types.fromPrimitiveString(typeString);
    }

    /**
     * Converts native value to the iceberg specific value.
     *
     * @param o Ignite value.
     * @return Iceberg value.
     */
    private static Object asIcebergValue(@Nullable Object o) {
        if (o instanceof byte[]) {
            // Iceberg generic records hold binary values as ByteBuffer, not byte[].
            return ByteBuffer.wrap((byte[]) o);
        } else if (o instanceof Byte) {
            return ((Byte)o).intValue();
        } else if (o instanceof Short) {
            return ((Short)o).intValue();
        } else if (o instanceof Date) {
            // A date column holds LocalDate in Iceberg records.
            return ((java.sql.Date)o).toLocalDate();
        } else if (o instanceof Instant) {
            // A TIMESTAMP column maps to a zoneless timestamp, which holds LocalDateTime in UTC.
            return ((Instant)o).atOffset(ZoneOffset.UTC).toLocalDateTime();
        }

        // Null and values that already fit the Iceberg type pass through unchanged.
        return o;
    }
}
