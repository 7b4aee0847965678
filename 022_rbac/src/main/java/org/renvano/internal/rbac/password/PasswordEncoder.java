/*
 * Contract for one encoding: encodeAsync produces the stored form, and matches checks a raw
 * password against that stored form.
 */
package org.renvano.internal.rbac.password;

import java.util.concurrent.CompletableFuture;

/**
 * Encodes passwords of one encoding.
 */
public interface PasswordEncoder {
    CompletableFuture<String> encodeAsync(String rawPassword);

    boolean matches(String rawPassword, String encodedPassword);
}
