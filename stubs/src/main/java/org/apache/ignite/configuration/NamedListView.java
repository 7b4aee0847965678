// Stand-in for the host platform's named list view.
package org.apache.ignite.configuration;

import java.util.List;
import java.util.stream.Stream;
import org.jetbrains.annotations.Nullable;

/** Read-only named list of views. */
public interface NamedListView<VIEWT> extends Iterable<VIEWT> {
    /** Element names in list order. */
    List<String> namedListKeys();

    /** Element by name, {@code null} if absent. */
    @Nullable VIEWT get(String key);

    /** Element by index. */
    VIEWT get(int index);

    /** Number of elements. */
    int size();

    /** Elements in list order. */
    Stream<VIEWT> stream();
}
