/*
 * Case-folded name used as a store key. Equals and hashCode use only the folded value, so "Admin"
 * and "ADMIN" are the same key.
 */
package org.renvano.internal.rbac.store;

import java.util.Locale;

/**
 * A name folded to lower case, so that store keys ignore letter case.
 */
public final class LowerCaseString {
    private final String value;

    private LowerCaseString(String value) {
        // Locale.ROOT keeps the folding the same whatever the default locale is.
        this.value = value.toLowerCase(Locale.ROOT);
    }

    public static LowerCaseString of(String value) {
        return new LowerCaseString(value);
    }

    public String value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LowerCaseString && value.equals(((LowerCaseString) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
