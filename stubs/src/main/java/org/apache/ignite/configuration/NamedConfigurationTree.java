// Stand-in for the host platform's named list node of the configuration tree.
package org.apache.ignite.configuration;

import java.util.List;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/** A named list of configuration nodes. */
public interface NamedConfigurationTree<T extends ConfigurationProperty<VIEWT>, VIEWT, CHANGET extends VIEWT>
        extends ConfigurationTree<NamedListView<VIEWT>, NamedListChange<VIEWT, CHANGET>> {
    /** Element by name, {@code null} if absent. */
    @Nullable T get(String name);

    /** Element by its internal id, {@code null} if absent. */
    @Nullable T get(UUID internalId);

    /** Internal ids of the elements, in list order. */
    List<UUID> internalIds();
}
