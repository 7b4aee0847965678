// Stand-in for the host platform's configuration leaf value.
package org.apache.ignite.configuration;

import java.util.concurrent.CompletableFuture;

/** A leaf of the configuration tree. */
public interface ConfigurationValue<VIEWT> extends ConfigurationProperty<VIEWT> {
    /** Sets a new value; the future completes when it is validated, stored and listeners are notified. */
    CompletableFuture<Void> update(VIEWT newValue);
}
