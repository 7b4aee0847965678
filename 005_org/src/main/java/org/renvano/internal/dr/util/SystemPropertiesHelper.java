package org.renvano.internal.dr.util;

/** System properties of the DR receiver. */
public final class SystemPropertiesHelper {
    /** When true, a field not found by its name is not looked up again by its lower-case name. */
    public static final String GG_DR_SKIP_SECOND_LOOKUP = "GG_DR_SKIP_SECOND_LOOKUP";

    private static final boolean SKIP_SECOND_LOOKUP = Boolean.getBoolean(GG_DR_SKIP_SECOND_LOOKUP);

    private SystemPropertiesHelper() {
    }

    public static boolean skipSecondLookup() {
        return SKIP_SECOND_LOOKUP;
    }
}
