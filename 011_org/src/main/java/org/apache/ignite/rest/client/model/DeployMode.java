package org.apache.ignite.rest.client.model;

/** Nodes that a unit is deployed to when none are named. */
public enum DeployMode {
    MAJORITY, ALL
}
