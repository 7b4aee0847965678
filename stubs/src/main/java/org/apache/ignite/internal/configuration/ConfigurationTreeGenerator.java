// Stand-in for the host platform's configuration tree generator (schema reading, tree data, HOCON in and out).
package org.apache.ignite.internal.configuration;

import com.typesafe.config.ConfigList;
import com.typesafe.config.ConfigObject;
import com.typesafe.config.ConfigValue;
import com.typesafe.config.ConfigValueType;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;
import org.apache.ignite.configuration.NamedListChange;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.configuration.annotation.InjectedName;
import org.apache.ignite.configuration.annotation.Name;
import org.apache.ignite.configuration.annotation.NamedConfigValue;
import org.apache.ignite.configuration.annotation.PolymorphicConfig;
import org.apache.ignite.configuration.annotation.PolymorphicConfigInstance;
import org.apache.ignite.configuration.annotation.PolymorphicId;
import org.apache.ignite.configuration.annotation.Secret;
import org.apache.ignite.configuration.annotation.Value;
import org.jetbrains.annotations.Nullable;

/**
 * Knows the schemas of a set of roots with their extensions and polymorphic instances, and builds, copies, reads (from HOCON)
 * and renders the data trees of those schemas. A tree is made of {@link Node}s (leaf values, child nodes and
 * {@link NamedNode}s by field name).
 */
public class ConfigurationTreeGenerator {
    /**
     * Builds and handles configuration data trees by reflection over schema classes. The
     * constructor indexes root keys by name, extension schemas by the class they extend, and
     * polymorphic instance schemas by their PolymorphicConfig ancestor and type id. createNode
     * fills a Node with defaults read from a no-argument instance of the schema and each
     * extension, nesting child Nodes and empty NamedNodes. read applies a HOCON object onto a node
     * and switches the polymorphic type first when the id key is present; NamedNode gives each new
     * element name a random UUID. toMap renders a tree as maps and lists, and view wraps it in
     * proxies of the matching "View" interfaces, whose lookups in fields and interfaces are cached
     * under synchronized methods.
     */
    private final Map<String, RootKey<?, ?, ?>> rootKeys = new LinkedHashMap<>();

    /** Extension schemas by the schema they extend. */
    private final Map<Class<?>, List<Class<?>>> extensions = new HashMap<>();

    /** Polymorphic instance schemas by base schema, then by type id. */
    private final Map<Class<?>, Map<String, Class<?>>> polymorphicInstances = new HashMap<>();

    private final Map<Class<?>, Map<String, Field>> fieldsCache = new HashMap<>();

    private final Map<String, List<Class<?>>> interfacesCache = new HashMap<>();

    /** Constructor. */
    public ConfigurationTreeGenerator(
            Collection<RootKey<?, ?, ?>> rootKeys,
            Collection<Class<?>> schemaExtensions,
            Collection<Class<?>> polymorphicSchemaExtensions
    ) {
        for (RootKey<?, ?, ?> key : rootKeys) {
            this.rootKeys.put(key.key(), key);
        }

        for (Class<?> ext : schemaExtensions) {
            assert ext.isAnnotationPresent(ConfigurationExtension.class) : ext;

            extensions.computeIfAbsent(ext.getSuperclass(), k -> new ArrayList<>()).add(ext);
        }

        for (Class<?> inst : polymorphicSchemaExtensions) {
            Class<?> base = inst.getSuperclass();

            while (!base.isAnnotationPresent(PolymorphicConfig.class)) {
                base = base.getSuperclass();
            }

            polymorphicInstances.computeIfAbsent(base, k -> new LinkedHashMap<>())
                    .put(inst.getAnnotation(PolymorphicConfigInstance.class).value(), inst);
        }
    }

    /** Root keys by root name. */
    public Map<String, RootKey<?, ?, ?>> rootKeys() {
        return rootKeys;
    }

    /** The schema classes whose generated-style interfaces a node of that schema implements (the schema, its parents, its extensions). */
    public List<Class<?>> schemaClasses(Class<?> schema) {
        List<Class<?>> res = new ArrayList<>();

        for (Class<?> c = schema; c != null && c != Object.class; c = c.getSuperclass()) {
            res.add(c);
        }

        res.addAll(extensions.getOrDefault(schema, List.of()));

        return res;
    }

    /** Fields of a schema (with those of its parents and extensions), by name. */
    public synchronized Map<String, Field> fields(Class<?> schema) {
        return fieldsCache.computeIfAbsent(schema, s -> {
            Map<String, Field> res = new LinkedHashMap<>();

            for (Class<?> c : schemaClasses(s)) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && (f.isAnnotationPresent(Value.class)
                            || f.isAnnotationPresent(org.apache.ignite.configuration.annotation.ConfigValue.class)
                            || f.isAnnotationPresent(NamedConfigValue.class) || f.isAnnotationPresent(InjectedName.class)
                            || f.isAnnotationPresent(PolymorphicId.class))) {
                        f.setAccessible(true);
                        res.putIfAbsent(f.getName(), f);
                    }
                }
            }

            return res;
        });
    }

    /** A new tree of a schema with its defaults; for a polymorphic base, of the instance named by the default type id. */
    public Node createNode(Class<?> schema, @Nullable String name) {
        Map<String, Class<?>> instances = polymorphicInstances.get(schema);

        if (instances != null) {
            Field idField = fields(schema).values().stream().filter(f -> f.isAnnotationPresent(PolymorphicId.class)).findFirst()
                    .orElseThrow();
            Object typeId = idField.getAnnotation(PolymorphicId.class).hasDefault() ? defaults(schema).get(idField.getName()) : null;

            if (typeId != null && instances.containsKey(typeId)) {
                schema = instances.get(typeId);
            }
        }

        Node node = new Node(schema);

        fill(node, name);

        return node;
    }

    private void fill(Node node, @Nullable String name) {
        Map<String, Object> defaults = defaults(node.schema);

        for (Field f : fields(node.schema).values()) {
            if (node.values.containsKey(f.getName())) {
                continue;
            }

            if (f.isAnnotationPresent(InjectedName.class)) {
                node.values.put(f.getName(), name);
            } else if (f.isAnnotationPresent(org.apache.ignite.configuration.annotation.ConfigValue.class)) {
                Name childName = f.getAnnotation(Name.class);

                node.values.put(f.getName(), createNode(f.getType(), childName == null ? null : childName.value()));
            } else if (f.isAnnotationPresent(NamedConfigValue.class)) {
                node.values.put(f.getName(), new NamedNode(f.getType()));
            } else {
                node.values.put(f.getName(), defaults.get(f.getName()));
            }
        }
    }

    /** Switches a polymorphic node to the instance of the given type id, keeping the values of the base fields. */
    public void changeType(Node node, String typeId) {
        Class<?> base = node.schema;

        while (!base.isAnnotationPresent(PolymorphicConfig.class)) {
            base = base.getSuperclass();
        }

        Class<?> inst = polymorphicInstances.getOrDefault(base, Map.of()).get(typeId);

        if (inst == null) {
            throw new IllegalArgumentException("Unknown polymorphic type id: " + typeId);
        }

        if (inst != node.schema) {
            node.values.keySet().retainAll(fields(base).keySet());
            node.schema = inst;

            fill(node, null);
        }
    }

    /** Values of the field initialisers of the schema and its extensions, for fields with a default. */
    private Map<String, Object> defaults(Class<?> schema) {
        Map<String, Object> res = new HashMap<>();

        for (Class<?> c : extensionsAndSelf(schema)) {
            Object instance = instantiate(c);

            for (Field f : fields(c).values()) {
                Value value = f.getAnnotation(Value.class);
                PolymorphicId id = f.getAnnotation(PolymorphicId.class);

                if ((value != null && value.hasDefault()) || (id != null && id.hasDefault())) {
                    try {
                        res.put(f.getName(), f.get(instance));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }

        return res;
    }

    private List<Class<?>> extensionsAndSelf(Class<?> schema) {
        List<Class<?>> res = new ArrayList<>(extensions.getOrDefault(schema, List.of()));

        res.add(0, schema);

        return res;
    }

    private static Object instantiate(Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();

            ctor.setAccessible(true);

            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create schema " + c.getName(), e);
        }
    }

    /**
     * Reads HOCON into a tree: keys present in the object replace the values of the node.
     *
     * @param prefix Full key of the node, for messages and the key ignorer.
     * @param ignored Tells keys that are skipped.
     */
    public void read(Node node, ConfigObject obj, String prefix, Predicate<String> ignored) {
        Map<String, Field> fields = fields(node.schema);

        Field idField = fields.values().stream().filter(f -> f.isAnnotationPresent(PolymorphicId.class)).findFirst().orElse(null);

        if (idField != null && obj.containsKey(idField.getName())) {
            changeType(node, String.valueOf(obj.get(idField.getName()).unwrapped()));
            fields = fields(node.schema);
        }

        for (Map.Entry<String, ConfigValue> e : obj.entrySet()) {
            String key = prefix + "." + e.getKey();

            if (ignored.test(key)) {
                continue;
            }

            Field f = fields.get(e.getKey());

            if (f == null || f.isAnnotationPresent(InjectedName.class)) {
                throw new IllegalArgumentException("'" + prefix + "' configuration doesn't have the '" + e.getKey() + "' sub-configuration");
            }

            Object cur = node.values.get(f.getName());

            if (cur instanceof Node) {
                read((Node) cur, asObject(e.getValue(), key), key, ignored);
            } else if (cur instanceof NamedNode) {
                readNamed((NamedNode) cur, e.getValue(), f.getAnnotation(NamedConfigValue.class).syntheticKeyName(), key, ignored);
            } else {
                node.values.put(f.getName(), convert(e.getValue().unwrapped(), f.getType(), key));
            }
        }
    }

    private void readNamed(NamedNode named, ConfigValue value, String syntheticKey, String prefix, Predicate<String> ignored) {
        if (value instanceof ConfigList) {
            for (ConfigValue element : (ConfigList) value) {
                ConfigObject obj = asObject(element, prefix);
                ConfigValue nameValue = obj.get(syntheticKey);

                if (nameValue == null) {
                    throw new IllegalArgumentException("'" + prefix + "' element has no '" + syntheticKey + "'");
                }

                readElement(named, String.valueOf(nameValue.unwrapped()), obj.withoutKey(syntheticKey), prefix, ignored);
            }
        } else {
            for (Map.Entry<String, ConfigValue> e : asObject(value, prefix).entrySet()) {
                // "name = null" deletes an existing element.
                if (e.getValue().valueType() == ConfigValueType.NULL && named.elements.containsKey(e.getKey())) {
                    named.remove(e.getKey());
                } else {
                    readElement(named, e.getKey(), asObject(e.getValue(), prefix + "." + e.getKey()), prefix, ignored);
                }
            }
        }
    }

    private void readElement(NamedNode named, String name, ConfigObject obj, String prefix, Predicate<String> ignored) {
        Node element = named.elements.get(name);

        if (element == null) {
            element = createNode(named.elementSchema, name);
            named.put(name, element);
        }

        read(element, obj, prefix + "." + name, ignored);
    }

    private static ConfigObject asObject(ConfigValue value, String key) {
        if (!(value instanceof ConfigObject)) {
            throw new IllegalArgumentException("'" + key + "' is expected to be a configuration tree");
        }

        return (ConfigObject) value;
    }

    /** Converts a HOCON or JSON leaf value to the type of a schema field. */
    public static Object convert(@Nullable Object value, Class<?> type, String key) {
        if (value == null) {
            return null;
        }

        try {
            if (type.isArray()) {
                List<?> list = value instanceof List ? (List<?>) value : List.of(value);
                Object arr = Array.newInstance(type.getComponentType(), list.size());

                for (int i = 0; i < list.size(); i++) {
                    Array.set(arr, i, convert(list.get(i), type.getComponentType(), key));
                }

                return arr;
            }
            if (type == String.class) {
                return String.valueOf(value);
            }
            if (type == boolean.class || type == Boolean.class) {
                return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString().trim());
            }
            if (type == char.class || type == Character.class) {
                return value.toString().charAt(0);
            }

            Number n = value instanceof Number ? (Number) value : Double.valueOf(value.toString().trim());

            if (type == int.class || type == Integer.class) {
                return Math.toIntExact(n.longValue());
            } else if (type == long.class || type == Long.class) {
                return n.longValue();
            } else if (type == byte.class || type == Byte.class) {
                return (byte) n.intValue();
            } else if (type == short.class || type == Short.class) {
                return (short) n.intValue();
            } else if (type == double.class || type == Double.class) {
                return n.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return n.floatValue();
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("'" + key + "' has a value of a wrong type: " + value, e);
        }

        throw new IllegalArgumentException("'" + key + "' has an unsupported type: " + type);
    }

    /**
     * Renders a tree as maps and lists, as HOCON shows it.
     *
     * @param maskSecrets Whether values of {@link Secret} fields are shown masked.
     */
    public Map<String, Object> toMap(Node node, boolean maskSecrets) {
        Map<String, Object> res = new LinkedHashMap<>();

        for (Field f : fields(node.schema).values()) {
            if (f.isAnnotationPresent(InjectedName.class)) {
                continue;
            }

            Object v = node.values.get(f.getName());

            if (v instanceof Node) {
                v = toMap((Node) v, maskSecrets);
            } else if (v instanceof NamedNode) {
                Map<String, Object> list = new LinkedHashMap<>();

                ((NamedNode) v).elements.forEach((name, element) -> list.put(name, toMap(element, maskSecrets)));

                v = list;
            } else if (maskSecrets && f.isAnnotationPresent(Secret.class) && !"".equals(v)) {
                // An empty secret hides nothing, so it shows as empty: the user sees that none is set.
                v = "********";
            } else if (v != null && v.getClass().isArray()) {
                List<Object> list = new ArrayList<>();

                for (int i = 0; i < Array.getLength(v); i++) {
                    list.add(Array.get(v, i));
                }

                v = list;
            }

            res.put(f.getName(), v);
        }

        return res;
    }

    /** The generated-style interfaces ({@code suffix} is "Configuration", "View" or "Change") of a schema, those that exist. */
    public synchronized List<Class<?>> interfaces(Class<?> schema, String suffix) {
        return interfacesCache.computeIfAbsent(schema.getName() + '/' + suffix, k -> {
            List<Class<?>> res = new ArrayList<>();

            for (Class<?> c : schemaClasses(schema)) {
                String name = c.getName().replaceFirst("(Configuration)?Schema$", "") + suffix;

                try {
                    res.add(Class.forName(name, false, c.getClassLoader()));
                } catch (ClassNotFoundException ignored) {
                    // A schema without such an interface, e.g. an abstract parent.
                }
            }

            return res;
        });
    }

    /** Read-only view of tree data: a view proxy for a node, a named list view for a named list, the value itself for a leaf. */
    public @Nullable Object view(@Nullable Object data) {
        if (data instanceof Node) {
            Node node = (Node) data;
            List<Class<?>> views = interfaces(node.schema, "View");

            return Proxy.newProxyInstance(node.schema.getClassLoader(), views.toArray(Class[]::new),
                    (proxy, m, args) -> m.isDefault() ? InvocationHandler.invokeDefault(proxy, m, args) : viewCall(node, proxy, m, args));
        }

        if (data instanceof NamedNode) {
            return namedListView((NamedNode) data, this::view);
        }

        return data;
    }

    /** Calls a view method on a node: the value of the field of that name, or an Object method. */
    @Nullable Object viewCall(Node node, Object proxy, Method m, @Nullable Object[] args) {
        switch (m.getName()) {
            case "toString":
                return node.schema.getSimpleName() + toMap(node, true);
            case "hashCode":
                return node.hashCode();
            case "equals":
                return proxy == args[0];
            default:
                if (!node.values.containsKey(m.getName())) {
                    throw new UnsupportedOperationException(m.toString());
                }

                return view(node.values.get(m.getName()));
        }
    }

    /** A named list view whose elements are mapped by {@code element}. */
    static <T> NamedListChange<T, T> namedListView(NamedNode named, Function<Node, ?> element) {
        return new NamedListChange<>() {
            @Override
            public List<String> namedListKeys() {
                return List.copyOf(named.elements.keySet());
            }

            @SuppressWarnings("unchecked")
            @Override
            public @Nullable T get(String key) {
                Node node = named.elements.get(key);

                return node == null ? null : (T) element.apply(node);
            }

            @Override
            public T get(int index) {
                return get(namedListKeys().get(index));
            }

            @Override
            public int size() {
                return named.elements.size();
            }

            @Override
            public Stream<T> stream() {
                return namedListKeys().stream().map(this::get);
            }

            @Override
            public Iterator<T> iterator() {
                return stream().iterator();
            }

            @Override
            public NamedListChange<T, T> create(String key, Consumer<T> valConsumer) {
                throw new UnsupportedOperationException("A view cannot be changed");
            }

            @Override
            public NamedListChange<T, T> createOrUpdate(String key, Consumer<T> valConsumer) {
                throw new UnsupportedOperationException("A view cannot be changed");
            }

            @Override
            public NamedListChange<T, T> update(String key, Consumer<T> valConsumer) {
                throw new UnsupportedOperationException("A view cannot be changed");
            }

            @Override
            public NamedListChange<T, T> delete(String key) {
                throw new UnsupportedOperationException("A view cannot be changed");
            }

            @Override
            public String toString() {
                return named.elements.keySet().toString();
            }
        };
    }

    /** A node of a data tree: its schema (the instance schema for polymorphic nodes) and its values by field name. */
    public static final class Node {
        Class<?> schema;

        final Map<String, Object> values = new LinkedHashMap<>();

        Node(Class<?> schema) {
            this.schema = schema;
        }

        public Class<?> schema() {
            return schema;
        }

        public Map<String, Object> values() {
            return values;
        }

        /** Deep copy. */
        public Node copy() {
            Node res = new Node(schema);

            values.forEach((k, v) -> res.values.put(k, v instanceof Node ? ((Node) v).copy() : v instanceof NamedNode ? ((NamedNode) v).copy() : v));

            return res;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Node) || ((Node) o).schema != schema || !((Node) o).values.keySet().equals(values.keySet())) {
                return false;
            }

            return values.entrySet().stream().allMatch(e -> Objects.deepEquals(e.getValue(), ((Node) o).values.get(e.getKey())));
        }

        @Override
        public int hashCode() {
            return Arrays.deepHashCode(values.values().toArray());
        }
    }

    /** A named list of nodes, with the internal ids of the elements. */
    public static final class NamedNode {
        final Class<?> elementSchema;

        final Map<String, Node> elements = new LinkedHashMap<>();

        final Map<String, UUID> ids = new LinkedHashMap<>();

        NamedNode(Class<?> elementSchema) {
            this.elementSchema = elementSchema;
        }

        public Class<?> elementSchema() {
            return elementSchema;
        }

        public Map<String, Node> elements() {
            return elements;
        }

        public Map<String, UUID> ids() {
            return ids;
        }

        /** Adds or replaces an element. */
        public void put(String name, Node element) {
            elements.put(name, element);
            ids.computeIfAbsent(name, n -> UUID.randomUUID());
        }

        /** Removes an element. */
        public void remove(String name) {
            elements.remove(name);
            ids.remove(name);
        }

        NamedNode copy() {
            NamedNode res = new NamedNode(elementSchema);

            elements.forEach((k, v) -> res.elements.put(k, v.copy()));
            res.ids.putAll(ids);

            return res;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NamedNode && ((NamedNode) o).elements.equals(elements);
        }

        @Override
        public int hashCode() {
            return elements.hashCode();
        }
    }
}
