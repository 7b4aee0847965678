package org.renvano.internal.cdc.source.mssql;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Maps SQL Server column type names to typed JDBC readers; each reader reads the value with a
 * specific Java type (e.g. {@code getObject(i, Type)}).
 */
final class MssqlTypeMapping {
    private MssqlTypeMapping() {
    }

    /** SQL Server column type name -> row value reader. */
    private static final Map<String, ValueReader> READERS = new TreeMap<>(Map.ofEntries(
            Map.entry("bit", (ValueReader) (rs, i) -> rs.getObject(i, Boolean.class)),
            Map.entry("tinyint", (ValueReader) (rs, i) -> rs.getObject(i, Short.class)),
            Map.entry("smallint", (ValueReader) (rs, i) -> rs.getObject(i, Short.class)),
            Map.entry("int", (ValueReader) (rs, i) -> rs.getObject(i, Integer.class)),
            Map.entry("bigint", (ValueReader) (rs, i) -> rs.getObject(i, Long.class)),
            Map.entry("decimal", (ValueReader) (rs, i) -> rs.getObject(i, BigDecimal.class)),
            Map.entry("numeric", (ValueReader) (rs, i) -> rs.getObject(i, BigDecimal.class)),
            Map.entry("money", (ValueReader) (rs, i) -> rs.getObject(i, BigDecimal.class)),
            Map.entry("smallmoney", (ValueReader) (rs, i) -> rs.getObject(i, BigDecimal.class)),
            Map.entry("float", (ValueReader) (rs, i) -> rs.getObject(i, Double.class)),
            Map.entry("real", (ValueReader) (rs, i) -> rs.getObject(i, Float.class)),
            Map.entry("char", (ValueReader) (rs, i) -> rs.getObject(i, String.class)),
            Map.entry("varchar", (ValueReader) (rs, i) -> rs.getObject(i, String.class)),
            Map.entry("nchar", (ValueReader) (rs, i) -> rs.getObject(i, String.class)),
            Map.entry("nvarchar", (ValueReader) (rs, i) -> rs.getObject(i, String.class)),
            Map.entry("text", (ValueReader) (rs, i) -> rs.getObject(i, String.class)),
            Map.entry("ntext", (ValueReader) (rs, i) -> rs.getObject(i, String.class)),
            Map.entry("binary", (ValueReader) ResultSet::getBytes),
            Map.entry("varbinary", (ValueReader) ResultSet::getBytes),
            Map.entry("image", (ValueReader) ResultSet::getBytes),
            Map.entry("timestamp", (ValueReader) ResultSet::getBytes),
            Map.entry("uniqueidentifier", (ValueReader) MssqlTypeMapping::readUuid),
            Map.entry("date", (ValueReader) (rs, i) -> rs.getObject(i, LocalDate.class)),
            Map.entry("time", (ValueReader) (rs, i) -> rs.getObject(i, LocalTime.class)),
            Map.entry("datetime", (ValueReader) (rs, i) -> rs.getObject(i, LocalDateTime.class)),
            Map.entry("datetime2", (ValueReader) (rs, i) -> rs.getObject(i, LocalDateTime.class)),
            Map.entry("smalldatetime", (ValueReader) (rs, i) -> rs.getObject(i, LocalDateTime.class)),
            Map.entry("datetimeoffset", (ValueReader) MssqlTypeMapping::readInstant)));

    /** SQL Server column type name -> Java type of the values its reader gives. */
    private static final Map<String, Class<?>> JAVA_TYPES = Map.ofEntries(
            Map.entry("bit", Boolean.class), Map.entry("tinyint", Short.class), Map.entry("smallint", Short.class),
            Map.entry("int", Integer.class), Map.entry("bigint", Long.class), Map.entry("decimal", BigDecimal.class),
            Map.entry("numeric", BigDecimal.class), Map.entry("money", BigDecimal.class), Map.entry("smallmoney", BigDecimal.class),
            Map.entry("float", Double.class), Map.entry("real", Float.class), Map.entry("char", String.class),
            Map.entry("varchar", String.class), Map.entry("nchar", String.class), Map.entry("nvarchar", String.class),
            Map.entry("text", String.class), Map.entry("ntext", String.class), Map.entry("binary", byte[].class),
            Map.entry("varbinary", byte[].class), Map.entry("image", byte[].class), Map.entry("timestamp", byte[].class),
            Map.entry("uniqueidentifier", UUID.class), Map.entry("date", LocalDate.class), Map.entry("time", LocalTime.class),
            Map.entry("datetime", LocalDateTime.class), Map.entry("datetime2", LocalDateTime.class),
            Map.entry("smalldatetime", LocalDateTime.class), Map.entry("datetimeoffset", Instant.class));

    /** The Java type of the values read from a column of the given SQL Server type. */
    static Class<?> javaType(String sqlServerTypeName) {
        Class<?> type = JAVA_TYPES.get(baseTypeName(sqlServerTypeName));
        if (type == null) {
            throw new IllegalArgumentException("Unsupported SQL Server type: " + sqlServerTypeName);
        }
        return type;
    }

    /** The SQL Server column types the CDC source can map, in alphabetical order. */
    static List<String> supportedTypes() {
        // Returns a fresh copy each call, so callers may modify it.
        return new ArrayList<>(READERS.keySet());
    }

    /** Whether a column of the given SQL Server type can be mapped (its base type, stripped of length/precision). */
    static boolean isSupported(String sqlServerTypeName) {
        return READERS.containsKey(baseTypeName(sqlServerTypeName));
    }

    /** Returns the reader for a column of the given SQL Server type. */
    static ValueReader readerFor(String sqlServerTypeName) {
        // Unlike isSupported, an unknown base type throws IllegalArgumentException.
        ValueReader reader = READERS.get(baseTypeName(sqlServerTypeName));
        if (reader == null) {
            throw new IllegalArgumentException("Unsupported SQL Server type: " + sqlServerTypeName);
        }
        return reader;
    }

    /** The columns (and their SQL Server types) whose types cannot be mapped, for a clear up-front error. */
    static List<String> unsupportedColumns(Map<String, String> columnTypes) {
        List<String> unsupported = new ArrayList<>();
        // Output order follows the iteration order of the given map.
        columnTypes.forEach((column, type) -> {
            if (!isSupported(type)) {
                unsupported.add(column + " (" + type + ")");
            }
        });
        return unsupported;
    }

    /** Strips the length/precision/scale suffix and lower-cases: {@code VARCHAR(255)} -> {@code varchar}. */
    private static String baseTypeName(String sqlServerTypeName) {
        // Trims and lower-cases first, so " NVARCHAR(MAX) " gives "nvarchar".
        String name = sqlServerTypeName.trim().toLowerCase(Locale.ROOT);
        int i = 0;
        // Digits and '_' are kept, so "datetime2(7)" gives "datetime2", not "datetime". Input
        // starting with '(' or empty gives "", which matches no reader.
        while (i < name.length() && (Character.isLetterOrDigit(name.charAt(i)) || name.charAt(i) == '_')) {
            i++;
        }
        return name.substring(0, i);
    }

    /** Reads a {@code uniqueidentifier} as a {@link UUID}. */
    private static @Nullable UUID readUuid(ResultSet rs, int i) throws SQLException {
        // Read as text and parsed. UUID.fromString throws IllegalArgumentException on a malformed
        // value.
        String uuid = rs.getString(i);

        return uuid == null ? null : UUID.fromString(uuid);
    }

    /** Reads a {@code datetimeoffset} as an {@code Instant} (the offset is normalized to the instant). */
    private static @Nullable Object readInstant(ResultSet rs, int i) throws SQLException {
        // The original offset is dropped: 10:00+02:00 and 08:00Z become the same Instant.
        OffsetDateTime odt = rs.getObject(i, OffsetDateTime.class);

        return odt == null ? null : odt.toInstant();
    }

    /** Reads one column value from a result set by a positional (1-based) index. */
    @FunctionalInterface
    interface ValueReader {
        /**
         * Returns null for SQL NULL.
         */
        @Nullable Object read(ResultSet rs, int index) throws SQLException;
    }
}
