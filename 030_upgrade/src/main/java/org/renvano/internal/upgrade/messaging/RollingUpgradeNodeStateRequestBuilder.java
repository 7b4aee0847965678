/*
 * Builder contract for the field-less node state request, offering build and buildDeserialized.
 */
package org.renvano.internal.upgrade.messaging;

/** Builder of {@link RollingUpgradeNodeStateRequest}. */
public interface RollingUpgradeNodeStateRequestBuilder {
    RollingUpgradeNodeStateRequest build();

    RollingUpgradeNodeStateRequest buildDeserialized();
}
