/*
 * Fluent builder for that version message: the setter returns the builder so calls can be chained,
 * the getter reads the value back, and build or buildDeserialized creates the message.
 */
package org.renvano.internal.upgrade.messaging;

/** Builder of {@link RollingUpgradeNodeStateResponse}. */
public interface RollingUpgradeNodeStateResponseBuilder {
    RollingUpgradeNodeStateResponseBuilder currentVersion(String currentVersion);

    String currentVersion();

    RollingUpgradeNodeStateResponse build();

    RollingUpgradeNodeStateResponse buildDeserialized();
}
