// Stand-in for the host platform's named list change.
package org.apache.ignite.configuration;

import java.util.function.Consumer;

/** Changes of a named list. */
public interface NamedListChange<VIEWT, CHANGET extends VIEWT> extends NamedListView<VIEWT> {
    /** Adds an element; fails with {@link ConfigurationNodeAlreadyExistException} if the name is taken. */
    NamedListChange<VIEWT, CHANGET> create(String key, Consumer<CHANGET> valConsumer);

    /** Adds an element or changes the existing one. */
    NamedListChange<VIEWT, CHANGET> createOrUpdate(String key, Consumer<CHANGET> valConsumer);

    /** Changes an existing element. */
    NamedListChange<VIEWT, CHANGET> update(String key, Consumer<CHANGET> valConsumer);

    /** Removes an element. */
    NamedListChange<VIEWT, CHANGET> delete(String key);
}
