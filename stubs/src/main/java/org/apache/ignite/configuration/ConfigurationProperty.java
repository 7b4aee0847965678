// Stand-in for the host platform's configuration property (a node of the configuration tree).
package org.apache.ignite.configuration;

import org.apache.ignite.configuration.notifications.ConfigurationListener;

/** A configuration node: its key, its current value and listeners of its changes. */
public interface ConfigurationProperty<VIEWT> {
    /** Key of this node in its parent. */
    String key();

    /** Current value (a view for trees). */
    VIEWT value();

    /** Adds a listener of changes of this node. */
    void listen(ConfigurationListener<VIEWT> listener);

    /** Removes a listener. */
    void stopListen(ConfigurationListener<VIEWT> listener);
}
