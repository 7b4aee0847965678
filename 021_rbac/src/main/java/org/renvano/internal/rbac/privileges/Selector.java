/*
 * Selector is an immutable target for a privilege: an object type plus an optional schema name and
 * object name. Every factory goes through Builder, whose validate enforces which names each type
 * needs. The cluster selector and the PUBLIC schema selector are shared constants. toRawString
 * gives the string form that Privilege.format prints, and equality compares all three fields.
 */
package org.renvano.internal.rbac.privileges;

import java.util.Objects;

import org.apache.ignite.lang.util.IgniteNameUtils;
import org.apache.ignite.table.QualifiedName;
import org.renvano.internal.rbac.privileges.exception.IllegalPrivilegeSelectorException;
import org.jetbrains.annotations.Nullable;

public class Selector {
    /**
     * Built through the same validating builder as every other selector. cluster() always returns
     * this one instance, but equals would also match a separately built CLUSTER selector.
     */
    private static final Selector CLUSTER = Selector.builder().objectType(ObjectType.CLUSTER).build();

    private static final Selector PUBLIC_SCHEMA = Selector.builder().objectType(ObjectType.SCHEMA).schemaName("PUBLIC").build();

    private final ObjectType objectType;

    @Nullable
    private final String schemaName;

    @Nullable
    private final String objectName;

    private Selector(ObjectType objectType, @Nullable String schemaName, @Nullable String objectName) {
        this.objectType = objectType;
        this.schemaName = schemaName;
        this.objectName = objectName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Selector schema(String schema) {
        // The comparison is case-sensitive: "PUBLIC" reuses the constant, while "public" builds a
        // new selector that is not equal to it.
        return "PUBLIC".equals(schema) ? PUBLIC_SCHEMA : Selector.builder().objectType(ObjectType.SCHEMA).schemaName(schema).build();
    }

    public static Selector table(String schema, String table) {
        return Selector.builder().objectType(ObjectType.TABLE).schemaName(schema).objectName(table).build();
    }

    public static Selector table(String qualifiedName) {
        return table(QualifiedName.parse(qualifiedName));
    }

    public static Selector table(QualifiedName qualifiedName) {
        return table(qualifiedName.schemaName(), qualifiedName.objectName());
    }

    public static Selector view(String schema, String view) {
        return Selector.builder().objectType(ObjectType.VIEW).schemaName(schema).objectName(view).build();
    }

    public static Selector sequence(String schema, String sequence) {
        return Selector.builder().objectType(ObjectType.SEQUENCE).schemaName(schema).objectName(sequence).build();
    }

    public static Selector sequence(String qualifiedName) {
        return sequence(QualifiedName.parse(qualifiedName));
    }

    public static Selector sequence(QualifiedName qualifiedName) {
        return sequence(qualifiedName.schemaName(), qualifiedName.objectName());
    }

    public static Selector deploymentUnit(String id) {
        // A deployment unit carries only an object name, so its schemaName stays null.
        return Selector.builder().objectType(ObjectType.DEPLOYMENT_UNIT).objectName(id).build();
    }

    public static Selector cluster() {
        return CLUSTER;
    }

    /**
     * Used for the USER selectors that Privilege accepts for actions allowing self actions.
     */
    public static Selector user(String username) {
        return Selector.builder().objectType(ObjectType.USER).objectName(username).build();
    }

    public ObjectType objectType() {
        return objectType;
    }

    @Nullable
    public String schemaName() {
        return schemaName;
    }

    @Nullable
    public String objectName() {
        return objectName;
    }

    @Nullable
    public String toRawString() {
        // Returns null for CLUSTER, the bare schema for SCHEMA, the object name for
        // DEPLOYMENT_UNIT and USER, and the Ignite canonical schema-qualified form for TABLE, VIEW
        // and SEQUENCE.
        switch (objectType) {
            case CLUSTER:
                return null;
            case SCHEMA:
                return schemaName;
            case DEPLOYMENT_UNIT:
            case USER:
                return objectName;
            case TABLE:
            case VIEW:
            case SEQUENCE:
                return IgniteNameUtils.canonicalName(schemaName, objectName);
            default:
                throw new IllegalStateException("Unexpected value: " + objectType);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Selector selector = (Selector) o;
        // Names are compared exactly, so selectors that differ only in letter case are different.
        return objectType == selector.objectType && Objects.equals(schemaName, selector.schemaName)
                && Objects.equals(objectName, selector.objectName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectType, schemaName, objectName);
    }

    @Override
    public String toString() {
        return "Selector{" + "objectType=" + objectType + ", schemaName='" + schemaName + '\'' + ", objectName='" + objectName + '\''
                + '}';
    }

    public static class Builder {
        private ObjectType objectType;

        @Nullable
        private String schemaName;

        @Nullable
        private String objectName;

        public Builder objectType(ObjectType targetObjectType) {
            this.objectType = targetObjectType;
            return this;
        }

        public Builder schemaName(String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        public Builder objectName(@Nullable String objectName) {
            this.objectName = objectName;
            return this;
        }

        /**
         * Validation runs on every build, including the static constants created when the class
         * loads.
         */
        public Selector build() {
            validate();
            return new Selector(objectType, schemaName, objectName);
        }

        private void validate() {
            if (objectType == null) {
                throw new IllegalPrivilegeSelectorException("Object type should not be null");
            }

            // TABLE and VIEW need both names, SCHEMA needs a schema, and DEPLOYMENT_UNIT and USER
            // need an object name. CLUSTER and SEQUENCE have no name checks here. The object-name
            // check runs first, so a TABLE with neither name reports the missing object name.
            if ((objectType == ObjectType.TABLE || objectType == ObjectType.VIEW) && objectName == null) {
                throw new IllegalPrivilegeSelectorException("Object name should not be null for " + objectType.name() + " object type");
            }

            if ((objectType == ObjectType.TABLE || objectType == ObjectType.VIEW || objectType == ObjectType.SCHEMA) && schemaName == null) {
                throw new IllegalPrivilegeSelectorException("Schema name should not be null for " + objectType.name() + " object type");
            }

            if ((objectType == ObjectType.DEPLOYMENT_UNIT || objectType == ObjectType.USER) && objectName == null) {
                throw new IllegalPrivilegeSelectorException("Object name should not be null for " + objectType.name() + " object type");
            }
        }
    }
}
