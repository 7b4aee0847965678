package org.renvano.internal.license;

import java.util.regex.Pattern;

/**
 * Forms a license text comes in: a JSON (HOCON) document with a detached signature, or a signed JWT.
 */
public enum LicenseFormat {
    JSON,
    JWT;

    /** Three base64url parts separated by dots. */
    private static final Pattern JWT_PATTERN = Pattern.compile("[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]*");

    /** Whether the text is a JWT. */
    public static boolean isJwt(String license) {
        return JWT_PATTERN.matcher(license.trim()).matches();
    }
}
