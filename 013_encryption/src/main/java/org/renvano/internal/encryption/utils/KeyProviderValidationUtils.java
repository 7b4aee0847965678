package org.renvano.internal.encryption.utils;

import java.util.Locale;

/** Rules of key provider names. */
public class KeyProviderValidationUtils {
    /** Provider names are compared trimmed and case-insensitively. */
    public static String normalizeProviderName(String providerName) {
        return providerName.trim().toLowerCase(Locale.ROOT);
    }
}
