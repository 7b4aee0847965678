/*
 * Hashes passwords with PBKDF2 and checks them. encodeAsync draws a fresh salt, hashes on the
 * given executor and joins the iteration count, salt and hash with colons. matches splits that
 * string back and rehashes the raw password with the stored salt and stored count, so strings
 * written under an older ITERATIONS value still verify.
 */
package org.renvano.internal.rbac.password;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PBKDF2 with HMAC-SHA256 and a random salt; the encoded form is {@code iterations:salt:hash} in Base64.
 */
class Pbkdf2PasswordEncoder implements PasswordEncoder {
    private static final int ITERATIONS = 100_000;

    /**
     * 16 bytes encode to 24 Base64 characters with padding.
     */
    private static final int SALT_BYTES = 16;

    /**
     * 256 bits give a 32-byte hash, which Base64 encodes as 44 characters.
     */
    private static final int HASH_BITS = 256;

    private final SecureRandom random = new SecureRandom();

    private final Executor executor;

    Pbkdf2PasswordEncoder(Executor executor) {
        this.executor = executor;
    }

    @Override
    public CompletableFuture<String> encodeAsync(String rawPassword) {
        return CompletableFuture.supplyAsync(() -> {
            byte[] salt = new byte[SALT_BYTES];
            random.nextBytes(salt);
            Base64.Encoder base64 = Base64.getEncoder();
            return ITERATIONS + ":" + base64.encodeToString(salt) + ":" + base64.encodeToString(hash(rawPassword, salt, ITERATIONS));
        }, executor);
    }

    @Override
    public boolean matches(String rawPassword, String encodedPassword) {
        // Standard Base64 never produces a colon, so a well-formed string splits into exactly
        // three parts; any other count returns false.
        String[] parts = encodedPassword.split(":");
        if (parts.length != 3) {
            return false;
        }
        Base64.Decoder base64 = Base64.getDecoder();
        byte[] expected = base64.decode(parts[2]);
        // isEqual compares every byte instead of stopping at the first difference. A non-numeric
        // count or invalid Base64 throws here instead of returning false.
        return MessageDigest.isEqual(expected, hash(rawPassword, base64.decode(parts[1]), Integer.parseInt(parts[0])));
    }

    private static byte[] hash(String password, byte[] salt, int iterations) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, HASH_BITS);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so hash can be called inside the supplier lambda.
            throw new IllegalStateException("PBKDF2 is not available", e);
        }
    }
}
