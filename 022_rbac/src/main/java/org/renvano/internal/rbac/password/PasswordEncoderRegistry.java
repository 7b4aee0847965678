/*
 * Maps each PasswordEncoding to its encoder. The constructor is private, so createDefaultRegistry
 * is the only way to get a registry, and it registers both enum values; a lookup by PLAIN or
 * PBKDF2 therefore finds an encoder.
 */
package org.renvano.internal.rbac.password;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * Encoder of each password encoding.
 */
public final class PasswordEncoderRegistry {
    /**
     * An EnumMap keyed by the enum; passwordEncoder with a null encoding returns null instead of
     * throwing.
     */
    private final Map<PasswordEncoding, PasswordEncoder> encoders = new EnumMap<>(PasswordEncoding.class);

    private PasswordEncoderRegistry() {
    }

    /** PLAIN keeps the password as it is; PBKDF2 hashes on the executor. */
    public static PasswordEncoderRegistry createDefaultRegistry(Executor executor) {
        PasswordEncoderRegistry registry = new PasswordEncoderRegistry();
        registry.encoders.put(PasswordEncoding.PLAIN, new PasswordEncoder() {
            @Override
            public CompletableFuture<String> encodeAsync(String rawPassword) {
                // Already completed, so PLAIN encoding never uses the executor.
                return CompletableFuture.completedFuture(rawPassword);
            }

            @Override
            public boolean matches(String rawPassword, String encodedPassword) {
                return rawPassword.equals(encodedPassword);
            }
        });
        // The executor is passed on so that PBKDF2 hashing during encoding runs off the caller's
        // thread.
        registry.encoders.put(PasswordEncoding.PBKDF2, new Pbkdf2PasswordEncoder(executor));
        return registry;
    }

    public PasswordEncoder passwordEncoder(PasswordEncoding encoding) {
        return encoders.get(encoding);
    }
}
