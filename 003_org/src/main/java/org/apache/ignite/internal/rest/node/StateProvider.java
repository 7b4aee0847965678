package org.apache.ignite.internal.rest.node;

import org.apache.ignite.internal.rest.api.node.State;

/** Gives the state of the node. */
@FunctionalInterface
public interface StateProvider {
    State getState();
}
