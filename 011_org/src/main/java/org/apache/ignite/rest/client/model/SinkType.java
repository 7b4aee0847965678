package org.apache.ignite.rest.client.model;

/** Type of a CDC sink. */
public enum SinkType {
    ICEBERG, RENVANO_8, RENVANO_9
}
