package org.renvano.internal.orthus.compatibility.table;

import org.apache.ignite.internal.tostring.IgniteToStringExclude;
import org.apache.ignite.internal.tostring.S;
import org.jetbrains.annotations.Nullable;

/**
 * Representation of a single record in the compatibility table.
 *
 */
public class CompatibilityTableRecord {
    /** Entity identifier. */
    public final int id;

    /** Usually a descriptive value explaining what kind of entity is described in the table. */
    public final String type;

    /** Entity name. */
    public final String name;

    /** Arbitrary rules applied for the entity conversion. */
    public final String rules;

    /** Optional comment. */
    @IgniteToStringExclude
    @Nullable
    public final String comment;

    /**
     * Only comment may be null. The fields are final, and the system view reads them directly.
     */
    public CompatibilityTableRecord(int id, String type, String name, String rules, @Nullable String comment) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.rules = rules;
        this.comment = comment;
    }

    /**
     * comment is excluded from the string form and shows only through its field.
     */
    @Override
    public String toString() {
        return S.toString(this);
    }
}
