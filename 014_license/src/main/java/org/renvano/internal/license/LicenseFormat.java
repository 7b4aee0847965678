package org.renvano.internal.license;

import java.util.regex.Pattern;

/** Tells the formats of a license text: a signed JWT, or else a HOCON/JSON license. */
public final class LicenseFormat {
    /** Header, payload and signature: three base64url parts joined by dots. */
    private static final Pattern JWT = Pattern.compile("[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+");

    private LicenseFormat() {
    }

    /** Whether the license text (surrounding whitespace aside) is a JWT. */
    public static boolean isJwt(String license) {
        return license != null && JWT.matcher(license.trim()).matches();
    }
}
