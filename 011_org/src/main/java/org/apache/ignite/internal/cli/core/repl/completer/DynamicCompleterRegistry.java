package org.apache.ignite.internal.cli.core.repl.completer;

import jakarta.inject.Singleton;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/** The dynamic completers of the REPL with the places where they complete. */
@Singleton
public class DynamicCompleterRegistry {
    private final Map<CompleterConf, DynamicCompleterFactory> factories = new ConcurrentHashMap<>();

    public void register(CompleterConf conf, DynamicCompleterFactory factory) {
        factories.put(conf, factory);
    }

    /** The completers of the word being typed after the typed words. */
    public List<DynamicCompleter> findCompleters(String[] typed) {
        return factories.entrySet().stream().filter(e -> e.getKey().matches(typed))
                .map(e -> e.getValue().getDynamicCompleter(typed)).collect(Collectors.toList());
    }
}
