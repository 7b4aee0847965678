package org.renvano.internal.license.jwt;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigValueFactory;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.renvano.internal.license.Edition;
import org.renvano.internal.license.License;
import org.renvano.internal.license.LicenseViolationException;
import org.jetbrains.annotations.Nullable;

/**
 * Parses and verifies JWT-format RenvaNo 9 licenses. The signature is an {@code Ed448}
 * ({@code EdDSA}) signature, verified against the issuer's public keys from the classpath
 * ({@link JwtTrustedKeys}).
 *
 * <p>An already verified token is normalized into the flat {@link License} contract shared with the
 * JSON format: licensed properties from the {@code renvano9} entitlement, validity dates from its
 * {@code start}/{@code exp}, company info from the token claims, and the {@code limits.*} from their
 * own {@code extra_attributes.*} claims.
 */
public class JwtLicenseParser {
    /** The only entitlement this product consumes. */
    private static final String RENVANO_ENTITLEMENT = "renvano9";

    /** The required signing algorithm. */
    private static final String EXPECTED_ALG = "EdDSA";

    /** The expected issuer. */
    private static final String EXPECTED_ISS = "issuer.example";

    /** The {@code yyyy-MM-dd} pattern the license store expects for its date fields. */
    private static final DateTimeFormatter LICENSE_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Base64.Decoder B64URL = Base64.getUrlDecoder();

    private final JwtTrustedKeys trustedKeys;

    public JwtLicenseParser(JwtTrustedKeys trustedKeys) {
        this.trustedKeys = trustedKeys;
    }

    /** Shared parser seeded with the trusted keys found on the classpath. */
    public static JwtLicenseParser instance() {
        return Holder.INSTANCE;
    }

    /**
     * Parses, verifies and normalizes a JWT license.
     */
    public License parse(String licenseString) {
        // Trimming keeps a trailing newline, for example from a file, out of the signature
        // segment.
        JsonNode payload = verifyAndDecode(licenseString.trim());

        return new JwtLicense(toConfig(payload));
    }

    /** Verifies the token's signature and returns its decoded payload. */
    private JsonNode verifyAndDecode(String token) {
        // String.split drops trailing empty strings, so a token ending in a dot yields fewer than
        // three parts and is rejected.
        String[] parts = token.split("\\.");

        if (parts.length != 3) {
            throw new LicenseViolationException("License parsing error: malformed license token");
        }

        JsonNode header;

        try {
            header = JSON.readTree(B64URL.decode(parts[0]));
        } catch (Exception e) {
            throw new LicenseViolationException("License parsing error: malformed license token header", e);
        }

        // A missing alg becomes an empty string and fails the comparison. Only alg and kid are
        // read from the header before the signature is verified.
        String alg = header.path("alg").asText("");

        if (!EXPECTED_ALG.equals(alg)) {
            throw new LicenseViolationException("Unexpected license signing algorithm: " + alg);
        }

        // Select the issuer's public key by the 'kid' header.
        String kid = header.path("kid").asText(null);
        // A missing kid is passed as null and reported as an untrusted key.
        PublicKey key = trustedKeys.get(kid);

        if (key == null) {
            throw new LicenseViolationException("The license is signed with an untrusted key: " + kid);
        }

        // The signature is verified before the payload is decoded, so no claim is ever read from
        // an unverified token.
        if (!verifySignature(key, parts)) {
            throw new LicenseViolationException("The license is invalid or has been tampered with");
        }

        JsonNode payload;

        try {
            payload = JSON.readTree(B64URL.decode(parts[1]));
        } catch (Exception e) {
            throw new LicenseViolationException("License parsing error: malformed license token payload", e);
        }

        // Only accept licenses issued by the expected issuer.
        String iss = payload.path("iss").asText(null);

        if (!EXPECTED_ISS.equals(iss)) {
            throw new LicenseViolationException("The license was issued by an untrusted issuer: " + iss);
        }

        return payload;
    }

    /** Verifies the {@code EdDSA} signature over {@code <header>.<payload>}. */
    private static boolean verifySignature(PublicKey key, String[] parts) {
        try {
            Signature verifier = Signature.getInstance(JwtTrustedKeys.SIGN_ALG, JwtTrustedKeys.PROVIDER);
            verifier.initVerify(key);
            // The signing input is the original base64url text of the header and payload, not
            // re-encoded JSON. This matches the bytes the issuer signed. Base64url text is pure
            // ASCII.
            verifier.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));

            // A signature segment that cannot be decoded throws, and the catch reports it as an
            // exception rather than as false.
            return verifier.verify(B64URL.decode(parts[2]));
        } catch (Exception e) {
            throw new LicenseViolationException("Failed to verify the license signature: " + e.getMessage(), e);
        }
    }

    /** Normalizes a decoded token payload into the flat license configuration. */
    private static Config toConfig(JsonNode payload) {
        JsonNode ent = selectEntitlement(payload);
        JsonNode ex = ent.path("extra_attributes");

        // Entitlement dates take precedence over token-level claims: start falls back to nbf, and
        // exp to the token exp. If neither value is numeric, the date stays null and its key is
        // omitted, which the validator reports as a missing date.
        LocalDate from = date(firstNumber(ent.path("start"), payload.path("nbf")));
        LocalDate till = date(firstNumber(ent.path("exp"), payload.path("exp")));

        Map<String, Object> infos = new LinkedHashMap<>();
        put(infos, "companyName", text(payload.path("company_name")));
        put(infos, "companyWebsite", text(ex.path("company_website")));
        put(infos, "contactName", text(ex.path("contact_name")));
        put(infos, "contactEmail", text(ex.path("contact_email")));
        put(infos, "contractStartDate", format(from));
        put(infos, "contractEndDate", format(till));
        put(infos, "licenseNote", text(ex.path("license_note")));

        Map<String, Object> limits = new LinkedHashMap<>();
        put(limits, "startDate", format(from));
        put(limits, "expireDate", format(till));
        // Absent or non-numeric limits are stored as 0.
        limits.put("maxNodes", ex.path("max_nodes").asInt(0));
        limits.put("maxCores", ex.path("max_cores").asInt(0));
        limits.put("maxComputers", ex.path("max_computers").asInt(0));
        limits.put("maxHeapSize", ex.path("max_heap_size").asLong(0));
        limits.put("maxOffHeapSize", ex.path("max_offheap_size").asLong(0));
        limits.put("maxHostRamSize", ex.path("max_host_ram_size").asLong(0));
        limits.put("maxOnDiskDataSize", ex.path("max_on_disk_data_size").asLong(0));

        Map<String, Object> root = new LinkedHashMap<>();
        // The id key is always present, because licenseId throws instead of returning null.
        root.put("id", licenseId(payload.path("jti").asText(null)));
        put(root, "edition", edition(ex.path("edition")));
        put(root, "releaseType", text(ex.path("release_type")));

        root.put("features", features(ent.path("features")));
        root.put("infos", infos);
        root.put("limits", limits);

        return ConfigValueFactory.fromMap(root).toConfig();
    }

    /**
     * Picks the effective entitlement: the one with the latest {@code exp}.
     */
    private static JsonNode selectEntitlement(JsonNode payload) {
        JsonNode arr = payload.path("entitlements").path(RENVANO_ENTITLEMENT);

        if (!arr.isArray() || arr.isEmpty()) {
            throw new LicenseViolationException(
                "The license token is not a RenvaNo 9 license: no '" + RENVANO_ENTITLEMENT + "' entitlement");
        }

        JsonNode best = arr.get(0);

        for (JsonNode e : arr) {
            // A strict comparison keeps the earlier entry on a tie. Entries without a numeric exp
            // rank lowest through Long.MIN_VALUE.
            if (e.path("exp").asLong(Long.MIN_VALUE) > best.path("exp").asLong(Long.MIN_VALUE)) {
                best = e;
            }
        }

        return best;
    }

    /**
     * Uses the token {@code jti} as the license identifier, validating that it is a UUID.
     */
    private static String licenseId(@Nullable String jti) {
        if (jti == null || jti.isEmpty()) {
            throw new LicenseViolationException("The license token has no 'jti' claim to use as the license identifier");
        }

        try {
            // The round trip through UUID stores the id in canonical lowercase form.
            return UUID.fromString(jti).toString();
        } catch (IllegalArgumentException e) {
            throw new LicenseViolationException("The license identifier is not a valid UUID: " + jti, e);
        }
    }

    /**
     * Maps the raw {@code edition} claim to an {@link Edition} name, matching case-insensitively.
     * Absent claim → absent field.
     */
    @Nullable
    private static String edition(JsonNode node) {
        String raw = text(node);

        if (raw == null) {
            return null;
        }

        try {
            // Locale.ROOT keeps the upper-casing independent of the host locale, for example the
            // Turkish dotted i.
            return Edition.valueOf(raw.toUpperCase(Locale.ROOT)).name();
        } catch (IllegalArgumentException e) {
            throw new LicenseViolationException("Unknown license edition: " + raw, e);
        }
    }

    private static List<String> features(JsonNode node) {
        List<String> features = new ArrayList<>();

        if (node.isArray()) {
            for (JsonNode f : node) {
                String text = text(f);

                if (text != null) {
                    features.add(text);
                }
            }
        }

        return features;
    }

    @Nullable
    private static JsonNode firstNumber(JsonNode a, JsonNode b) {
        // Only JSON numbers qualify. A number written as a string is skipped.
        return a.isNumber() ? a : (b.isNumber() ? b : null);
    }

    /** Converts an epoch-seconds claim to a UTC {@link LocalDate}, or {@code null} for an absent claim. */
    @Nullable
    private static LocalDate date(@Nullable JsonNode epochSeconds) {
        if (epochSeconds == null) {
            return null;
        }

        long seconds = epochSeconds.asLong();

        try {
            // The conversion is done in UTC, so the calendar day does not depend on the host zone.
            // Seconds outside the Instant range throw DateTimeException.
            return Instant.ofEpochSecond(seconds).atZone(ZoneOffset.UTC).toLocalDate();
        } catch (DateTimeException e) {
            throw new LicenseViolationException("The license date is out of range: " + seconds, e);
        }
    }

    /** Formats the resolved start/expire date as {@code yyyy-MM-dd}; {@code null} for an absent date. */
    private static @Nullable String format(@Nullable LocalDate date) {
        return date == null ? null : date.format(LICENSE_DATE_FORMAT);
    }

    private static @Nullable String text(JsonNode node) {
        // Objects and arrays are not value nodes, so they yield null instead of their JSON text.
        // Empty strings also yield null, so put() leaves the key out entirely.
        if (node.isNull() || node.isMissingNode() || !node.isValueNode()) {
            return null;
        }

        String s = node.asText();

        return s.isEmpty() ? null : s;
    }

    private static void put(Map<String, Object> map, String key, @Nullable Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** Initialization-on-demand holder (keys loaded once, lazily, on first {@link #instance()}). */
    private static final class Holder {
        /**
         * The trusted keys load on the first instance() call, not when JwtLicenseParser is loaded.
         * A failure to load them surfaces there as an ExceptionInInitializerError.
         */
        private static final JwtLicenseParser INSTANCE = new JwtLicenseParser(JwtTrustedKeys.fromClasspath());
    }
}
