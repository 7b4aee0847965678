package org.renvano.internal.rbac.privileges;

/**
 * Kind of object a privilege applies to.
 */
public enum ObjectType {
    CLUSTER,
    SCHEMA,
    TABLE,
    VIEW,
    SEQUENCE,
    DEPLOYMENT_UNIT,
    USER
}
