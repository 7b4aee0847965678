package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;

import java.nio.charset.StandardCharsets;

import org.apache.ignite.internal.util.StringUtils;
import org.jetbrains.annotations.VisibleForTesting;

/**
 * Represents a cluster license backed by a HOCON config that can be viewed as JSON.
 */
class JsonLicense implements License {
    private final Config licenseObj;

    /**
     * Parses a license from its string content.
     *
     * @param content License content.
     */
    JsonLicense(String content) {
        // Null or blank content is rejected before HOCON parsing.
        if (StringUtils.nullOrBlank(content)) {
            throw new LicenseViolationException("License parsing error: license is empty");
        }

        try {
            licenseObj = ConfigFactory.parseString(content);
        } catch (ConfigException.Parse e) {
            throw new LicenseViolationException("License parsing error: " + e.getMessage(), e);
        }
    }

    /**
     * Creates a license backed by the given config.
     *
     * @param config Config representing the license.
     */
    JsonLicense(Config config) {
        licenseObj = config;
    }

    @Override
    public <T> T field(LicenseField<T> field) {
        return field.readFrom(licenseObj);
    }

    @Override
    public boolean verifySignature(byte[] expectedSignature) {
        // The verified bytes are the UTF-8 concise JSON of the full backing config. Any change
        // that alters this rendering changes what is verified.
        return LicenseSignatures.verify(canonicalRepresentation(licenseObj).getBytes(StandardCharsets.UTF_8), expectedSignature);
    }

    @Override
    public boolean hasDetachedSignature() {
        // Always true: the signature is not part of the content itself.
        return true;
    }

    /**
     * Returns a copy of backing Config without "signatures" field.
     */
    @Override
    public Config config() {
        // Stripping "signatures" here does not affect verifySignature, which renders the full
        // backing config.
        return licenseObj.withoutPath("signatures");
    }

    /**
     * Calculates the canonical representation of a {@code licenseObj}: its concise JSON rendering.
     *
     * @param licenseObj Config for which canonical representation should be calculated.
     * @return A concise JSON string representation of the {@code licenseObj}.
     */
    @VisibleForTesting
    static String canonicalRepresentation(Config licenseObj) {
        return licenseObj.root().render(ConfigRenderOptions.concise().setJson(true));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        JsonLicense that = (JsonLicense) o;
        // Equality and hash rely on the backing Config value, not its original text.
        return licenseObj.equals(that.licenseObj);
    }

    @Override
    public int hashCode() {
        return licenseObj.hashCode();
    }
}
