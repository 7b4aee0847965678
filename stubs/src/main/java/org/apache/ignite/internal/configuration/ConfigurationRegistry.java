// Stand-in for the host platform's configuration registry (HOCON-backed, served through proxies of the generated-style interfaces).
package org.apache.ignite.internal.configuration;

import static java.util.concurrent.CompletableFuture.failedFuture;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigObject;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import org.apache.ignite.configuration.ConfigurationChangeException;
import org.apache.ignite.configuration.ConfigurationNodeAlreadyExistException;
import org.apache.ignite.configuration.ConfigurationTree;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.configuration.NamedConfigurationTree;
import org.apache.ignite.configuration.NamedListChange;
import org.apache.ignite.configuration.RootKey;
import org.apache.ignite.configuration.annotation.PolymorphicId;
import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.configuration.notifications.ConfigurationNotificationEvent;
import org.apache.ignite.configuration.validation.ConfigurationValidationException;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.internal.configuration.ConfigurationTreeGenerator.NamedNode;
import org.apache.ignite.internal.configuration.ConfigurationTreeGenerator.Node;
import org.apache.ignite.internal.configuration.storage.LocalFileConfigurationStorage;
import org.apache.ignite.internal.configuration.validation.ConfigurationValidatorImpl;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the configuration roots of one storage. On start it reads the storage (HOCON) into the schema trees, with the
 * schemas' defaults for what is not given; {@link #getConfiguration} serves a root through a proxy of its generated-style
 * {@code XConfiguration} interfaces; changes are validated, written back to the storage and passed to the listeners.
 */
public class ConfigurationRegistry implements IgniteComponent {
    private static final AtomicInteger COMBINED_COUNTER = new AtomicInteger();

    private static final Map<List<Class<?>>, Class<?>> COMBINED = new ConcurrentHashMap<>();

    private final List<RootKey<?, ?, ?>> rootKeys;

    private final LocalFileConfigurationStorage storage;

    private final ConfigurationTreeGenerator generator;

    private final ConfigurationValidatorImpl validator;

    /** Tells the keys of the storage that are skipped when it is read. */
    private final Predicate<String> keyIgnorer;

    /** Current trees by root name. */
    private volatile Map<String, Node> roots;

    private final Map<List<String>, List<ConfigurationListener<Object>>> listeners = new ConcurrentHashMap<>();

    /**
     * Constructor.
     *
     * @param rootKeys Roots held by this registry.
     * @param storage Storage the roots are read from and written to.
     * @param generator Schemas of the roots.
     * @param validator Validator of the changes.
     * @param migrator Migration of the stored configuration; the stand-in has nothing to migrate.
     * @param keyIgnorer Tells stored keys that are skipped.
     */
    public ConfigurationRegistry(
            Collection<RootKey<?, ?, ?>> rootKeys,
            LocalFileConfigurationStorage storage,
            ConfigurationTreeGenerator generator,
            ConfigurationValidatorImpl validator,
            Consumer<Object> migrator,
            Predicate<String> keyIgnorer
    ) {
        this.rootKeys = List.copyOf(rootKeys);
        this.storage = storage;
        this.generator = generator;
        this.validator = validator;
        this.keyIgnorer = keyIgnorer;
        this.roots = defaultRoots();
    }

    private Map<String, Node> defaultRoots() {
        Map<String, Node> res = new LinkedHashMap<>();

        for (RootKey<?, ?, ?> key : rootKeys) {
            res.put(key.key(), generator.createNode(key.schemaClass(), null));
        }

        return res;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        try {
            Map<String, Node> read = defaultRoots();

            // Reads the storage once; Ignite's registry also subscribes to the storage and applies
            // its later changes, which the trees here never receive.
            readInto(read, storage.read());

            List<ValidationIssue> issues = validator.validate(null, read);

            if (!issues.isEmpty()) {
                return failedFuture(new ConfigurationValidationException(issues));
            }

            roots = read;

            return CompletableFuture.completedFuture(null);
        } catch (RuntimeException e) {
            return failedFuture(e);
        }
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        listeners.clear();

        return CompletableFuture.completedFuture(null);
    }

    /** Reads the roots that the HOCON holds into the trees; other top-level keys are left alone. */
    private void readInto(Map<String, Node> trees, Config hocon) {
        for (Entry<String, Node> e : trees.entrySet()) {
            if (hocon.root().get(e.getKey()) instanceof ConfigObject) {
                generator.read(e.getValue(), (ConfigObject) hocon.root().get(e.getKey()), e.getKey(), keyIgnorer);
            }
        }
    }

    /** The root of the given key. */
    @SuppressWarnings("unchecked")
    public <T extends ConfigurationTree<?, ?>> T getConfiguration(RootKey<T, ?, ?> rootKey) {
        // Builds a new proxy on each call, and proxies compare by identity, so two calls give
        // unequal objects; Ignite returns the same root instance every time.
        return (T) treeProxy(List.of(rootKey.key()), roots.get(rootKey.key()).schema());
    }

    /** Root keys of this registry. */
    public List<RootKey<?, ?, ?>> rootKeys() {
        return rootKeys;
    }

    /** Schemas of this registry. */
    public ConfigurationTreeGenerator generator() {
        return generator;
    }

    /** Current trees by root name (not to be changed). */
    public Map<String, Node> roots() {
        return roots;
    }

    /** Applies a HOCON text to the roots it names, as one change. */
    public CompletableFuture<Void> change(Config hocon) {
        return change(trees -> {
            for (String key : hocon.root().keySet()) {
                if (!trees.containsKey(key)) {
                    throw new IllegalArgumentException("Unknown configuration root: " + key);
                }
            }

            readInto(trees, hocon);
        });
    }

    /** Changes a copy of the trees, validates it, makes it current, writes it to the storage and notifies the listeners. */
    private synchronized CompletableFuture<Void> change(Consumer<Map<String, Node>> mutator) {
        Map<String, Node> oldRoots = roots;
        Map<String, Node> newRoots = new LinkedHashMap<>();

        oldRoots.forEach((k, v) -> newRoots.put(k, v.copy()));

        List<ValidationIssue> issues;

        try {
            mutator.accept(newRoots);

            issues = validator.validate(oldRoots, newRoots);
        } catch (RuntimeException e) {
            return failedFuture(new ConfigurationChangeException("Failed to change configuration: " + e.getMessage(), e));
        }

        if (!issues.isEmpty()) {
            return failedFuture(new ConfigurationValidationException(issues));
        }

        roots = newRoots;

        Map<String, Object> data = new LinkedHashMap<>();

        newRoots.forEach((k, v) -> data.put(k, generator.toMap(v, false)));

        // Writes all roots at once with no version check; Ignite writes only the changed keys,
        // compares against the stored version and retries on conflict.
        storage.write(data);

        List<CompletableFuture<?>> futures = new ArrayList<>();

        listeners.forEach((path, list) -> {
            Object oldData = dataAt(oldRoots, path);
            Object newData = dataAt(newRoots, path);

            if (!java.util.Objects.deepEquals(oldData, newData)) {
                ConfigurationNotificationEvent<Object> event = new ConfigurationNotificationEvent<>(generator.view(oldData),
                        generator.view(newData));

                for (ConfigurationListener<Object> listener : list) {
                    CompletableFuture<?> f = listener.onUpdate(event);

                    if (f != null) {
                        futures.add(f);
                    }
                }
            }
        });

        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    /** Data at a path (root name, then field names and element names), {@code null} if absent. */
    private static @Nullable Object dataAt(Map<String, Node> trees, List<String> path) {
        Object cur = trees.get(path.get(0));

        for (String key : path.subList(1, path.size())) {
            if (cur instanceof Node) {
                cur = ((Node) cur).values().get(key);
            } else if (cur instanceof NamedNode) {
                cur = ((NamedNode) cur).elements().get(key);
            } else {
                return null;
            }
        }

        return cur;
    }

    private static List<String> append(List<String> path, String key) {
        List<String> res = new ArrayList<>(path);

        res.add(key);

        return res;
    }

    /** Changes the data at a path: the mutator gets the node or named list there, or the owner node for a leaf. */
    private CompletableFuture<Void> changeAt(List<String> path, Consumer<Object> mutator) {
        return change(trees -> {
            Object data = dataAt(trees, path);

            if (data == null) {
                throw new IllegalArgumentException("Configuration node is absent: " + String.join(".", path));
            }

            mutator.accept(data);
        });
    }

    private Object listenerCall(List<String> path, Method m, Object[] args) {
        @SuppressWarnings("unchecked")
        ConfigurationListener<Object> listener = (ConfigurationListener<Object>) args[0];

        if (m.getName().equals("listen")) {
            listeners.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(listener);
        } else {
            listeners.getOrDefault(path, new ArrayList<>()).remove(listener);
        }

        return null;
    }

    /** Proxy of a configuration tree node at a path. */
    private Object treeProxy(List<String> path, Class<?> schema) {
        List<Class<?>> interfaces = generator.interfaces(schema, "Configuration");

        Class<?> iface = interfaces.isEmpty() ? ConfigurationTree.class : combined(interfaces);

        InvocationHandler handler = (proxy, m, args) -> {
            if (m.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, m, args);
            }

            switch (m.getName()) {
                case "key":
                    return path.get(path.size() - 1);
                case "value":
                    return generator.view(dataAt(roots, path));
                // Ignite's direct proxy reads straight from the storage; here it is this same
                // proxy, which reads the in-memory trees.
                case "directProxy":
                    return proxy;
                case "listen":
                case "stopListen":
                    return listenerCall(path, m, args);
                case "change":
                    return changeAt(path, node -> ((Consumer<Object>) args[0]).accept(changeProxy((Node) node)));
                case "toString":
                    return String.join(".", path);
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    Node node = (Node) dataAt(roots, path);
                    Object field = node.values().get(m.getName());
                    List<String> fieldPath = append(path, m.getName());

                    if (field instanceof Node) {
                        return treeProxy(fieldPath, ((Node) field).schema());
                    } else if (field instanceof NamedNode) {
                        return namedProxy(fieldPath, ((NamedNode) field).elementSchema());
                    } else if (node.values().containsKey(m.getName())) {
                        return valueProxy(fieldPath);
                    }

                    throw new UnsupportedOperationException(m.toString());
            }
        };

        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] {iface}, handler);
    }

    /** Proxy of a configuration leaf at a path. */
    private ConfigurationValue<?> valueProxy(List<String> path) {
        String field = path.get(path.size() - 1);
        List<String> ownerPath = path.subList(0, path.size() - 1);

        InvocationHandler handler = (proxy, m, args) -> {
            switch (m.getName()) {
                case "key":
                    return field;
                case "value":
                    return dataAt(roots, path);
                case "listen":
                case "stopListen":
                    return listenerCall(path, m, args);
                case "update":
                    return changeAt(ownerPath, owner -> setLeaf((Node) owner, field, args[0]));
                case "toString":
                    return String.join(".", path);
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    throw new UnsupportedOperationException(m.toString());
            }
        };

        return (ConfigurationValue<?>) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ConfigurationValue.class},
                handler);
    }

    /** Proxy of a named list at a path. */
    private NamedConfigurationTree<?, ?, ?> namedProxy(List<String> path, Class<?> elementSchema) {
        InvocationHandler handler = (proxy, m, args) -> {
            NamedNode named = (NamedNode) dataAt(roots, path);

            switch (m.getName()) {
                case "key":
                    return path.get(path.size() - 1);
                case "value":
                    return generator.view(named);
                case "directProxy":
                    return proxy;
                case "listen":
                case "stopListen":
                    return listenerCall(path, m, args);
                case "change":
                    return changeAt(path, n -> ((Consumer<Object>) args[0]).accept(namedChange((NamedNode) n)));
                case "internalIds":
                    return List.copyOf(named.ids().values());
                case "get":
                    String name = args[0] instanceof UUID ? named.ids().entrySet().stream()
                            .filter(e -> e.getValue().equals(args[0])).map(Entry::getKey).findFirst().orElse(null) : (String) args[0];
                    Node element = name == null ? null : named.elements().get(name);

                    return element == null ? null : treeProxy(append(path, name), element.schema());
                case "toString":
                    return String.join(".", path);
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    throw new UnsupportedOperationException(m.toString());
            }
        };

        return (NamedConfigurationTree<?, ?, ?>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NamedConfigurationTree.class}, handler);
    }

    private void setLeaf(Node owner, String field, Object value) {
        if (generator.fields(owner.schema()).get(field).isAnnotationPresent(PolymorphicId.class)) {
            generator.changeType(owner, (String) value);
        }

        owner.values().put(field, value);
    }

    /** Change proxy of a node of a copied tree: {@code changeX(...)} methods write into the node, the rest reads it. */
    private Object changeProxy(Node node) {
        List<Class<?>> interfaces = generator.interfaces(node.schema(), "Change");

        InvocationHandler handler = (proxy, m, args) -> {
            if (m.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, m, args);
            }

            String name = m.getName();

            if (name.startsWith("change") && name.length() > 6) {
                String field = Character.toLowerCase(name.charAt(6)) + name.substring(7);
                Object cur = node.values().get(field);

                if (cur instanceof Node || cur instanceof NamedNode) {
                    Object change = cur instanceof Node ? changeProxy((Node) cur) : namedChange((NamedNode) cur);

                    if (args == null) {
                        return change;
                    }

                    ((Consumer<Object>) args[0]).accept(change);
                } else if (node.values().containsKey(field)) {
                    setLeaf(node, field, args[0]);
                } else {
                    throw new UnsupportedOperationException(m.toString());
                }

                return proxy;
            }

            return generator.viewCall(node, proxy, m, args);
        };

        return Proxy.newProxyInstance(node.schema().getClassLoader(), interfaces.toArray(Class[]::new), handler);
    }

    /** Change of a named list of a copied tree. */
    private NamedListChange<Object, Object> namedChange(NamedNode named) {
        NamedListChange<Object, Object> view = ConfigurationTreeGenerator.namedListView(named, generator::view);

        return new NamedListChange<>() {
            @Override
            public NamedListChange<Object, Object> create(String key, Consumer<Object> valConsumer) {
                if (named.elements().containsKey(key)) {
                    throw new ConfigurationNodeAlreadyExistException("Named List element with key \"" + key + "\" already exists");
                }

                return createOrUpdate(key, valConsumer);
            }

            @Override
            public NamedListChange<Object, Object> createOrUpdate(String key, Consumer<Object> valConsumer) {
                if (!named.elements().containsKey(key)) {
                    named.put(key, generator.createNode(named.elementSchema(), key));
                }

                return update(key, valConsumer);
            }

            @Override
            public NamedListChange<Object, Object> update(String key, Consumer<Object> valConsumer) {
                Node element = named.elements().get(key);

                if (element == null) {
                    throw new IllegalArgumentException("Element with name " + key + " does not exist");
                }

                valConsumer.accept(changeProxy(element));

                return this;
            }

            @Override
            public NamedListChange<Object, Object> delete(String key) {
                named.remove(key);

                return this;
            }

            @Override
            public List<String> namedListKeys() {
                return view.namedListKeys();
            }

            @Override
            public @Nullable Object get(String key) {
                return view.get(key);
            }

            @Override
            public Object get(int index) {
                return view.get(index);
            }

            @Override
            public int size() {
                return view.size();
            }

            @Override
            public java.util.stream.Stream<Object> stream() {
                return view.stream();
            }

            @Override
            public java.util.Iterator<Object> iterator() {
                return view.iterator();
            }
        };
    }

    /**
     * One interface extending all given ones. A root with extensions implements the {@code XConfiguration} of each, and those
     * each narrow {@code directProxy()}; a proxy can implement them together only through an interface whose
     * {@code directProxy()} returns a type assignable to all of them, which this defines.
     */
    private static Class<?> combined(List<Class<?>> interfaces) {
        if (interfaces.size() == 1) {
            return interfaces.get(0);
        }

        return COMBINED.computeIfAbsent(interfaces, list -> {
            String name = ConfigurationRegistry.class.getPackageName().replace('.', '/') + "/CombinedConfiguration"
                    + COMBINED_COUNTER.incrementAndGet();

            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                Map<String, Integer> pool = new HashMap<>();
                ByteArrayOutputStream poolBytes = new ByteArrayOutputStream();
                DataOutputStream poolOut = new DataOutputStream(poolBytes);
                Function<String, Integer> utf8 = s -> pool.computeIfAbsent("U" + s, k -> {
                    write(poolOut, 1, s, 0);
                    return pool.size() + 1;
                });
                Function<String, Integer> cls = s -> {
                    int idx = utf8.apply(s);
                    return pool.computeIfAbsent("C" + s, k -> {
                        write(poolOut, 7, null, idx);
                        return pool.size() + 1;
                    });
                };

                int thisClass = cls.apply(name);
                int superClass = cls.apply("java/lang/Object");
                List<Integer> ifaces = new ArrayList<>();

                for (Class<?> c : list) {
                    ifaces.add(cls.apply(c.getName().replace('.', '/')));
                }

                int methodName = utf8.apply("directProxy");
                int methodDesc = utf8.apply("()L" + name + ";");

                out.writeInt(0xCAFEBABE);
                out.writeShort(0);
                out.writeShort(52);
                out.writeShort(pool.size() + 1);
                out.write(poolBytes.toByteArray());
                out.writeShort(0x0601); // public interface abstract
                out.writeShort(thisClass);
                out.writeShort(superClass);
                out.writeShort(ifaces.size());
                for (int i : ifaces) {
                    out.writeShort(i);
                }
                out.writeShort(0); // fields
                out.writeShort(1); // methods
                out.writeShort(0x0401); // public abstract
                out.writeShort(methodName);
                out.writeShort(methodDesc);
                out.writeShort(0);
                out.writeShort(0); // attributes

                return MethodHandles.lookup().defineClass(bytes.toByteArray());
            } catch (IOException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void write(DataOutputStream out, int tag, @Nullable String utf, int idx) {
        try {
            out.writeByte(tag);

            if (utf != null) {
                out.writeUTF(utf);
            } else {
                out.writeShort(idx);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
