// Stand-in for the host platform's configuration change event.
package org.apache.ignite.configuration.notifications;

import org.jetbrains.annotations.Nullable;

/** Old and new value of a changed configuration node. */
public class ConfigurationNotificationEvent<VIEWT> {
    private final @Nullable VIEWT oldValue;

    private final @Nullable VIEWT newValue;

    public ConfigurationNotificationEvent(@Nullable VIEWT oldValue, @Nullable VIEWT newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public @Nullable VIEWT oldValue() {
        return oldValue;
    }

    public @Nullable VIEWT newValue() {
        return newValue;
    }
}
