package org.renvano.internal.license.jwt;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.renvano.internal.license.LicenseViolationException;
import org.jetbrains.annotations.Nullable;

/**
 * The set of Ed448 public keys trusted to sign RenvaNo 9 licenses, loaded from the classpath resource files
 * ({@value #KEYS_RESOURCE} and {@value #TEST_KEYS_RESOURCE}).
 *
 * <p>A key file maps each {@code kid} to a PEM-encoded
 * ({@code X509EncodedKeySpec} / {@code SubjectPublicKeyInfo}) Ed448 public key.
 */
public class JwtTrustedKeys {
    /** The Ed448 signing algorithm. */
    static final String SIGN_ALG = "Ed448";

    /** The JCA provider that supplies the Ed448 algorithm; shared. */
    static final Provider PROVIDER = new BouncyCastleProvider();

    /** The production key file. */
    private static final String KEYS_RESOURCE = "license-jwt-keys.json";

    /** The test key file. */
    private static final String TEST_KEYS_RESOURCE = "license-jwt-test-keys.json";

    private static final IgniteLogger LOG = Loggers.forClass(JwtTrustedKeys.class);

    private static final ObjectMapper JSON = new ObjectMapper();

    /** Trusted public keys by their {@code kid}. */
    private final Map<String, PublicKey> keysByKid;

    JwtTrustedKeys(Map<String, PublicKey> keysByKid) {
        // Map.copyOf makes the map immutable and rejects null keys and values.
        this.keysByKid = Map.copyOf(keysByKid);
    }

    /**
     * Shared instance, loaded once from the classpath on first use; the {@link Holder} idiom gives a
     * one-time, thread-safe lazy load.
     */
    public static JwtTrustedKeys fromClasspath() {
        return Holder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: the {@link #INSTANCE} is loaded once, lazily, the first time
     * {@link #fromClasspath()} is called.
     */
    private static final class Holder {
        private static final JwtTrustedKeys INSTANCE = new JwtTrustedKeys(loadFromClasspath());
    }

    /** The public key for {@code kid}, or {@code null} if the key is not trusted. */
    @Nullable PublicKey get(@Nullable String kid) {
        // The null check is needed because a Map.copyOf map throws NullPointerException on
        // get(null).
        return kid == null ? null : keysByKid.get(kid);
    }

    /**
     * The production key file plus any test keys, which are merged in only when present on the classpath.
     */
    private static Map<String, PublicKey> loadFromClasspath() {
        // The result is copied into a HashMap because readResource may return the immutable
        // Map.of(). putAll lets a test key with the same kid as a production key replace it.
        Map<String, PublicKey> keys = new HashMap<>(readResource(KEYS_RESOURCE));
        Map<String, PublicKey> testKeys = readResource(TEST_KEYS_RESOURCE);

        if (!testKeys.isEmpty()) {
            LOG.warn("Test license signing keys are on the classpath and will be trusted: {}", testKeys.keySet());
            keys.putAll(testKeys);
        }

        return keys;
    }

    /** Reads a {@code kid -> PEM public key} JSON file from the classpath; {@code Map.of()} if absent. */
    private static Map<String, PublicKey> readResource(String resource) {
        // A missing resource yields an empty map. A file that is present but has any unparsable
        // entry fails the whole load.
        try (InputStream in = JwtTrustedKeys.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return Map.of();
            }

            JsonNode root = JSON.readTree(in);
            Map<String, PublicKey> keys = new HashMap<>();

            for (Map.Entry<String, JsonNode> e : root.properties()) {
                keys.put(e.getKey(), parsePem(e.getValue().asText()));
            }

            return keys;
        } catch (Exception e) {
            throw new LicenseViolationException("Failed to load trusted license signing keys from " + resource, e);
        }
    }

    /** Parses a PEM ({@code SubjectPublicKeyInfo}) public key into an Ed448 {@link PublicKey}. */
    private static PublicKey parsePem(String pem) throws GeneralSecurityException {
        // The PEM armor and all whitespace are stripped first, because the basic Base64 decoder
        // rejects line breaks.
        String base64 = pem
            .replace("-----BEGIN PUBLIC KEY-----", "")
            .replace("-----END PUBLIC KEY-----", "")
            .replaceAll("\\s", "");

        // The provider is passed explicitly, so Ed448 works without registering Bouncy Castle
        // among the JVM security providers.
        return KeyFactory.getInstance(SIGN_ALG, PROVIDER)
            .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }
}
