// Stand-in for the host platform's configuration tree node.
package org.apache.ignite.configuration;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/** An inner node of the configuration tree. */
public interface ConfigurationTree<VIEWT, CHANGET> extends ConfigurationProperty<VIEWT> {
    /** Changes this node; the future completes when the change is validated, stored and listeners are notified. */
    CompletableFuture<Void> change(Consumer<CHANGET> change);

    /** The node itself, read from the current configuration on every access. */
    ConfigurationTree<VIEWT, CHANGET> directProxy();
}
