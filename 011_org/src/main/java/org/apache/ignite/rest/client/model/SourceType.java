package org.apache.ignite.rest.client.model;

/** Type of a CDC source. */
public enum SourceType {
    RENVANO, MSSQL, MARIADB
}
