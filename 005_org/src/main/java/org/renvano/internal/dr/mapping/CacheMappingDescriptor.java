/*
 * Describes how one cache's entries map onto columns of one SQL table, in exactly one of three
 * modes: a single field-to-column map shared by keys and values, separate key and value maps, or a
 * named factory class whose static create method supplies an EntryTransformer. fromConfig walks
 * each cache's configured named lists and feeds every entry into a Builder. It then calls build,
 * which requires exactly one mode, defaults the table name to the cache name, checks that no
 * column is targeted twice and resolves the factory method handle. Readers then call columnName
 * and ignoreFields with a key flag, and these pick the combined or separate maps depending on
 * which ones hold entries. Invalid mappings found by build or fromConfig are reported as
 * CacheMappingException.
 */
package org.renvano.internal.dr.mapping;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.configuration.NamedListView;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.tostring.S;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.table.QualifiedName;
import org.renvano.dr.configuration.CacheFieldMappingView;
import org.renvano.dr.configuration.CacheMappingView;
import org.renvano.dr.conversion.EntryTransformer;
import org.jetbrains.annotations.Nullable;

/** Descriptor of the cache data mapping to the SQL table. */
public final class CacheMappingDescriptor {
    /**
     * Name of the public static no-argument method looked up on the transformer factory class;
     * build requires its declared return type to be exactly EntryTransformer.
     */
    private static final String FACTORY_METHOD_NAME = "create";

    /** Cache name. */
    private final String cacheName;

    /** Name of the table mapped to the cache. */
    private final QualifiedName tableName;

    /** Field - to - column name mapping for the cache value. */
    private final Map<String, String> fields;

    /** Key field - to - column name mapping for the cache key. */
    private final Map<String, String> keyFields;

    /** Value field - to - column name mapping for the cache value. */
    private final Map<String, String> valueFields;

    /** Key fields that should be ignored during replication. */
    private final Set<String> ignoreKeyFields;

    /** Value fields that should be ignored during replication. */
    private final Set<String> ignoreValueFields;

    /** Entry transformer factory holder. */
    private final @Nullable TransformerFactory transformerFactory;

    /** Constructor. */
    private CacheMappingDescriptor(
            String cacheName,
            QualifiedName tableName,
            Map<String, String> fields,
            Map<String, String> keyFields,
            Map<String, String> valueFields,
            Set<String> ignoreKeyFields,
            Set<String> ignoreValueFields,
            @Nullable TransformerFactory transformerFactory
    ) {
        // Maps and sets are stored as given; build supplies Map.of() or Set.of() for every part
        // the chosen mode does not use, so after build only transformerFactory can be null.
        this.cacheName = cacheName;
        this.tableName = tableName;
        this.fields = fields;
        this.keyFields = keyFields;
        this.valueFields = valueFields;
        this.ignoreKeyFields = ignoreKeyFields;
        this.ignoreValueFields = ignoreValueFields;
        this.transformerFactory = transformerFactory;
    }

    public String cacheName() {
        return cacheName;
    }

    public QualifiedName tableName() {
        return tableName;
    }

    /**
     * Uses the key or value map when separate mapping is in use, otherwise the combined map, where
     * the key flag plays no part. An unmapped field gives null, and in transformer mode every
     * field gives null because all three maps are empty. Example: with keyFields {id=ID} and
     * valueFields {name=NAME}, columnName("id", false) is null because id is only a key field.
     */
    public @Nullable String columnName(String fieldName, boolean key) {
        if (hasSeparateMapping()) {
            return key ? keyFields.get(fieldName) : valueFields.get(fieldName);
        } else {
            return fields.get(fieldName);
        }
    }

    /**
     * In combined mode the key set is always empty, because build passes Set.of() for it and
     * ignored entries of the combined list are recorded as value ignores; in transformer mode both
     * sets are empty.
     */
    public Set<String> ignoreFields(boolean key) {
        return key ? ignoreKeyFields : ignoreValueFields;
    }

    /**
     * The mode is detected from content rather than a flag: either map being non-empty is enough,
     * which relies on build leaving both empty in the other two modes.
     */
    private boolean hasSeparateMapping() {
        return !keyFields.isEmpty() || !valueFields.isEmpty();
    }

    public @Nullable TransformerFactory transformerFactory() {
        return transformerFactory;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        // The branch order mirrors the mode, with the transformer checked first, so only the
        // settings relevant to that mode are printed.
        TransformerFactory transformerFactory = this.transformerFactory;

        if (transformerFactory != null) {
            return S.toString(CacheMappingDescriptor.class, this,
                    "cacheName", cacheName,
                    "tableName", tableName,
                    "transformerFactory", transformerFactory);
        } else if (hasSeparateMapping()) {
            return S.toString(CacheMappingDescriptor.class, this,
                    "cacheName", cacheName,
                    "tableName", tableName,
                    "keyFields", keyFields,
                    "valueFields", valueFields,
                    "ignoreKeyFields", ignoreKeyFields,
                    "ignoreValueFields", ignoreValueFields
            );
        } else {
            return S.toString(CacheMappingDescriptor.class, this,
                    "cacheName", cacheName,
                    "tableName", tableName,
                    "fields", fields
            );
        }
    }

    /** Cache mapping descriptor builder. */
    public static class Builder {
        /**
         * The builder collects settings for all three modes at once; build decides which one
         * applies and validateMappingOptions rejects any mix.
         */
        private final String cacheName;
        private final Map<String, String> fields = new HashMap<>();
        private final Map<String, String> keyFields = new HashMap<>();
        private final Map<String, String> valueFields = new HashMap<>();
        private final Set<String> ignoreKeyFields = new HashSet<>();
        private final Set<String> ignoreValueFields = new HashSet<>();

        /**
         * Both stay null until set; a null table name at build time falls back to the cache name
         * parsed as a QualifiedName.
         */
        private @Nullable String transformerFactoryClassName;
        private @Nullable QualifiedName tableName;

        /** Constructor. */
        public Builder(String cacheName) {
            this.cacheName = Objects.requireNonNull(cacheName, "cacheName");
        }

        /** Sets name of the table mapped to the cache. */
        public Builder tableName(String tableName) {
            this.tableName = QualifiedName.parse(tableName);

            return this;
        }

        /** Sets name of the table mapped to the cache. */
        public Builder tableName(QualifiedName tableName) {
            this.tableName = tableName;

            return this;
        }

        /** Adds field - to - column mapping. */
        public Builder addField(String fieldName, String columnName) {
            Objects.requireNonNull(fieldName, "fieldName");
            Objects.requireNonNull(columnName, "columnName");

            // A repeated field name replaces its earlier column; two different fields sharing one
            // column are only rejected later, in build.
            fields.put(fieldName, columnName);

            return this;
        }

        /** Adds key or value field - to - column mapping. */
        public Builder addField(String fieldName, boolean key, String columnName) {
            Objects.requireNonNull(fieldName, "fieldName");
            Objects.requireNonNull(columnName, "columnName");

            // Key and value names live in different maps, so the same field name may appear on
            // both sides; build checks for clashes on column names, not on field names.
            if (key) {
                keyFields.put(fieldName, columnName);
            } else {
                valueFields.put(fieldName, columnName);
            }

            return this;
        }

        /** Sets entry transformer factory class. */
        public Builder entryTransformerFactoryClassName(String transformerFactoryClassName) {
            this.transformerFactoryClassName = transformerFactoryClassName;

            return this;
        }

        /** Adds to the ignore key or value field list. */
        public Builder ignoreField(String fieldName, boolean keyField) {
            // Ignore sets are not counted as a mapping mode by validateMappingOptions, so a
            // builder holding only ignored fields still fails build.
            if (keyField) {
                ignoreKeyFields.add(fieldName);
            } else {
                ignoreValueFields.add(fieldName);
            }

            return this;
        }

        /** Creates cache mapping descriptor. */
        public CacheMappingDescriptor build() {
            // Runs first, so a mix of modes, or no mode at all, fails before any class lookup or
            // column check.
            validateMappingOptions();

            // The default is written into the builder itself, so a later build on the same builder
            // sees the resolved name.
            if (tableName == null) {
                tableName = QualifiedName.parse(cacheName);
            }

            // Combined mode: the key ignore set is replaced by Set.of() and no transformer is
            // kept.
            if (!fields.isEmpty()) {
                Map<String, String> field2Column = createMapping(fields);

                return new CacheMappingDescriptor(cacheName, tableName, field2Column,
                        Map.of(), Map.of(), Set.of(), ignoreValueFields, null);
            } else if (!StringUtils.nullOrBlank(transformerFactoryClassName)) {
                // This lookup belongs to this class, so the factory class is resolved through this
                // class's loader and must be accessible from it.
                MethodHandles.Lookup lookup = MethodHandles.lookup();

                MethodHandle factoryHandle;

                Class<?> factoryClass;

                try {
                    factoryClass = lookup.findClass(transformerFactoryClassName);
                } catch (ClassNotFoundException e) {
                    throw new CacheMappingException("Transformer factory class name not found in classpath: " + transformerFactoryClassName);
                } catch (IllegalAccessException e) {
                    CacheMappingException exception = new CacheMappingException("Unable to access transformer factory class: "
                            + transformerFactoryClassName);

                    exception.addSuppressed(e);

                    throw exception;
                }

                try {
                    // findStatic matches the method type exactly, so a create() declared to return
                    // a subtype of EntryTransformer, or one taking any argument, is reported as
                    // not found.
                    factoryHandle =
                            lookup.findStatic(factoryClass,
                                    FACTORY_METHOD_NAME,
                                    MethodType.methodType(EntryTransformer.class));
                } catch (NoSuchMethodException e) {
                    String message = IgniteStringFormatter.format("Method with signature 'public static {} {}()' not found in class: {}",
                            EntryTransformer.class.getName(), FACTORY_METHOD_NAME, transformerFactoryClassName);

                    throw new CacheMappingException(message);
                } catch (IllegalAccessException e) {
                    String message = IgniteStringFormatter.format("Unable to access factory method '{}()' in class: {}",
                            FACTORY_METHOD_NAME, transformerFactoryClassName);

                    CacheMappingException exception = new CacheMappingException(message);

                    exception.addSuppressed(e);

                    throw exception;
                }

                // Transformer mode passes only empty maps and sets, so any ignored fields
                // collected by the builder are dropped and columnName returns null for every
                // field.
                TransformerFactory factory = new TransformerFactory(transformerFactoryClassName, factoryHandle);

                return new CacheMappingDescriptor(cacheName, tableName, Map.of(), Map.of(),
                        Map.of(), Set.of(), Set.of(), factory);
            } else {

                // A key field and a value field can not be mapped to the same column.
                Map<String, String> keyField2Column = createMapping(keyFields);
                Map<String, String> valueField2Column = createMapping(valueFields);

                // Each side was first checked on its own by createMapping, so toMap cannot meet a
                // duplicate column here; this reverse index from column to key entry then catches
                // clashes between the two sides.
                Map<String, Map.Entry<String, String>> column2Key = keyField2Column.entrySet()
                        .stream()
                        .collect(Collectors.toMap(Map.Entry::getValue, Function.identity()));

                for (Map.Entry<String, String> v : valueField2Column.entrySet()) {
                    String valueFieldName = v.getKey();
                    String valueColumnName = v.getValue();

                    // Example: keyFields {id=ID} and valueFields {ident=ID} give column2Key
                    // {ID=(id, ID)}; looking up ID for value field ident finds the key entry and
                    // throws.
                    Map.Entry<String, String> existingColumn = column2Key.get(valueColumnName);

                    if (existingColumn != null) {
                        String message = IgniteStringFormatter.format("Cache: '{}'. Can not map key field '{}' and value field '{}' to the same column column '{}'",
                                cacheName, existingColumn.getKey(), valueFieldName, existingColumn.getValue());

                        throw new CacheMappingException(message);
                    }
                }

                return new CacheMappingDescriptor(cacheName, tableName, Map.of(),
                        keyField2Column, valueField2Column, ignoreKeyFields, ignoreValueFields, null);
            }
        }

        /**
         * Counts which modes have content, and the transformer counts whenever a class name was
         * set, even a blank one. Example: fields {a=A} plus keyFields {id=ID} gives 2 and fails;
         * an empty builder gives 0 and fails too.
         */
        private void validateMappingOptions() {
            int options = 0;

            if (!fields.isEmpty()) {
                options++;
            }

            if (!keyFields.isEmpty() || !valueFields.isEmpty()) {
                options++;
            }

            if (transformerFactoryClassName != null) {
                options++;
            }

            if (options != 1) {
                String message = IgniteStringFormatter.format("Cache: '{}'. Must be specified exactly one mapping option.",
                        cacheName);

                throw new CacheMappingException(message);
            }
        }

        /**
         * Builds the field-to-column map while keeping a reverse column-to-field index that
         * rejects two fields aimed at one column. Because src is a map its keys are already
         * unique, so computeIfAbsent always stores the source column. Example: {a=X, b=X} throws
         * on whichever entry HashMap iteration reaches second, naming the other one as the
         * existing mapping.
         */
        private Map<String, String> createMapping(Map<String, String> src) {
            Map<String, String> field2Column = IgniteUtils.newHashMap(src.size());
            Map<String, String> column2Field = IgniteUtils.newHashMap(src.size());

            for (Map.Entry<String, String> e : src.entrySet()) {
                String fieldName = e.getKey();

                String columnName = field2Column.computeIfAbsent(fieldName, k -> e.getValue());

                // Several fields can not be mapped to the same column.
                String existingMapping = column2Field.put(columnName, fieldName);

                if (existingMapping != null) {
                    String message = IgniteStringFormatter.format("Cache: '{}'. Can not map field '{}' to column '{}', mapping to this column from field '{}' already exists",
                            cacheName, fieldName, columnName, existingMapping);

                    throw new CacheMappingException(message);
                }
            }

            return field2Column;
        }
    }

    /**
     * Builds one descriptor per configured cache, keyed by cache name; the first cache whose
     * column check or build fails ends the call with a CacheMappingException, and no map is
     * returned.
     */
    public static Map<String, CacheMappingDescriptor> fromConfig(NamedListView<? extends CacheMappingView> cacheMappingList) {
        List<String> cacheNames = cacheMappingList.namedListKeys();

        Map<String, CacheMappingDescriptor> caches = IgniteUtils.newHashMap(cacheNames.size());

        for (String cacheName : cacheNames) {
            CacheMappingView cacheMapping = cacheMappingList.get(cacheName);

            // A blank table setting falls back to the cache name, matching the default that build
            // applies when no table name is set.
            String tableName = cacheMapping.table().isBlank() ? cacheName : cacheMapping.table();

            Builder builder = new Builder(cacheName)
                    .tableName(tableName);

            NamedListView<? extends CacheFieldMappingView> fields = cacheMapping.fields();
            NamedListView<? extends CacheFieldMappingView> keyFields = cacheMapping.keyFields();
            NamedListView<? extends CacheFieldMappingView> valueFields = cacheMapping.valueFields();

            List<String> fieldNames = fields.namedListKeys();

            // Entries of the combined list marked ignore are recorded as value ignores and need no
            // column; every other entry must name one.
            for (String fieldName : fieldNames) {

                CacheFieldMappingView fieldMapping = fields.get(fieldName);

                if (fieldMapping.ignore()) {
                    builder.ignoreField(fieldName, false);

                    continue;
                }

                String column = fieldMapping.column();

                // Only a null or empty column is rejected here; repeated columns are caught later
                // by build.
                if (StringUtils.nullOrEmpty(column)) {
                    String message = IgniteStringFormatter.format("Cache '{}'. No column name for field: '{}'",
                            cacheName, fieldName);

                    throw new CacheMappingException(message);
                }

                builder.addField(fieldName, fieldMapping.column());
            }

            // The key and value lists are read even when the combined list was used, which leaves
            // build to reject any mix of modes.
            addFields(builder, cacheName, keyFields, true);
            addFields(builder, cacheName, valueFields, false);

            String transformerFactoryClassName = cacheMapping.transformerFactoryClassName();

            // Only a non-blank class name is passed on, so a blank setting is not counted as a
            // mapping mode.
            if (!StringUtils.nullOrBlank(transformerFactoryClassName)) {
                builder.entryTransformerFactoryClassName(transformerFactoryClassName);
            }

            caches.put(cacheName, builder.build());
        }

        return caches;
    }

    /** Add key or value field mappings to the cache mapping builder. */
    private static void addFields(Builder builder, String cacheName, NamedListView<? extends CacheFieldMappingView> fields, boolean key) {
        // Handles each entry the same way as the combined list, with the key flag sending ignores
        // and columns to the key or value side; the error message names the side that lacked a
        // column.
        for (String fieldName : fields.namedListKeys()) {
            CacheFieldMappingView fieldMapping = fields.get(fieldName);

            if (fieldMapping.ignore()) {
                builder.ignoreField(fieldName, key);

                continue;
            }

            String column = fieldMapping.column();

            if (StringUtils.nullOrEmpty(column)) {
                String message = IgniteStringFormatter.format("Cache '{}'. No column name for {} field: '{}'",
                        cacheName, key ? "key" : "value", fieldName);

                throw new CacheMappingException(message);
            }

            builder.addField(fieldName, key, column);
        }
    }
}
