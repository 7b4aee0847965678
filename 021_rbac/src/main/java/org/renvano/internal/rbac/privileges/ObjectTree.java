package org.renvano.internal.rbac.privileges;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Containment of object types: the cluster holds schemas, deployment units and users; a schema holds tables, views and
 * sequences.
 */
public final class ObjectTree {
    private static final Map<ObjectType, ObjectType> PARENTS = new EnumMap<>(ObjectType.class);

    static {
        PARENTS.put(ObjectType.SCHEMA, ObjectType.CLUSTER);
        PARENTS.put(ObjectType.DEPLOYMENT_UNIT, ObjectType.CLUSTER);
        PARENTS.put(ObjectType.USER, ObjectType.CLUSTER);
        PARENTS.put(ObjectType.TABLE, ObjectType.SCHEMA);
        PARENTS.put(ObjectType.VIEW, ObjectType.SCHEMA);
        PARENTS.put(ObjectType.SEQUENCE, ObjectType.SCHEMA);
    }

    private ObjectTree() {
    }

    /** Returns the types that contain the given one, up to the cluster; empty for the cluster itself. */
    public static Set<ObjectType> findAncestors(ObjectType type) {
        Set<ObjectType> ancestors = EnumSet.noneOf(ObjectType.class);
        for (ObjectType parent = PARENTS.get(type); parent != null; parent = PARENTS.get(parent)) {
            ancestors.add(parent);
        }
        return ancestors;
    }
}
