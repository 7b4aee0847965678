package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.ignite.internal.util.StringUtils;
import org.jetbrains.annotations.VisibleForTesting;

/**
 * Specific format of a license based on Hocon file.
 */
class HoconLicense implements License {
    /** File containing the public key certificate. */
    private static final String PUBLIC_KEY_FILE_NAME = "gg9license.cer";

    /** Signature algorithm used. */
    private static final String SIGN_ALG = "SHA256withDSA";

    /** Public key, used to verify signatures. */
    private static final PublicKey PUBLIC_KEY = readPublicKeyFromResources();

    /** Content of this license extracted from the license file. */
    private final Config licenseObj;

    /**
     * Do we expect license file to be of JSON format?
     */
    private boolean isJson;

    /**
     * Creates a license from the raw content of a license file.
     *
     * @param content Raw content of a license file.
     * @param isJson Do we expect license file to be of JSON format?
     */
    HoconLicense(String content, boolean isJson) {
        // Blank or null content is rejected before parsing, so the parser never sees an empty
        // document.
        if (StringUtils.nullOrBlank(content)) {
            throw new LicenseViolationException("License parsing error: license is empty");
        }

        try {
            licenseObj = ConfigFactory.parseString(content);
        } catch (ConfigException.Parse e) {
            // Only parse errors are converted; other ConfigException subtypes propagate unchanged.
            throw new LicenseViolationException("License parsing error: " + e.getMessage(), e);
        }

        this.isJson = isJson;
    }

    /**
     * Constructor for a pre-parsed Hocon {@link Config}.
     */
    HoconLicense(Config hoconConfig) {
        // isJson stays false here, so only the non-JSON rendering is checked.
        licenseObj = hoconConfig;
    }

    /** {@inheritDoc} */
    @Override
    public <T> T field(LicenseField<T> field) {
        return field.readFrom(licenseObj);
    }

    /** {@inheritDoc} */
    @Override
    public boolean verifySignature(byte[] expectedSignature) {
        try {
            Signature signature = signature();
            Signature fallbackSignature = fallbackSignature();
            // Both verifiers are built before either runs, so a failure creating the fallback
            // throws even when the primary would have matched. The fallback accepts licenses
            // signed over the non-JSON rendering whatever isJson is; when isJson is false both
            // verifiers check the same bytes.
            return signature.verify(expectedSignature) || fallbackSignature.verify(expectedSignature);
        } catch (GeneralSecurityException e) {
            throw new InvalidSignatureException(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Config config() {
        // Signatures are removed from the exposed config, but they remain in licenseObj and so in
        // the rendering that is verified.
        return licenseObj.withoutPath("signatures");
    }

    /**
     * Creates a signature verifier over the canonical representation of the license.
     */
    private Signature signature() throws GeneralSecurityException {
        Signature signature = Signature.getInstance(SIGN_ALG);
        signature.initVerify(PUBLIC_KEY);
        // The signed bytes are the rendering of the whole parsed config, not the raw file text, so
        // whitespace and comment changes in the file do not affect verification.
        signature.update(canonicalRepresentation(licenseObj, isJson).getBytes(StandardCharsets.UTF_8));
        return signature;
    }

    /**
     * Creates another signature verifier over the non-JSON canonical representation of the license.
     */
    private Signature fallbackSignature() throws GeneralSecurityException {
        Signature signature = Signature.getInstance(SIGN_ALG);
        signature.initVerify(PUBLIC_KEY);
        signature.update(canonicalRepresentation(licenseObj, false).getBytes(StandardCharsets.UTF_8));
        return signature;
    }

    /**
     * @return Public key present in resources.
     */
    private static PublicKey readPublicKeyFromResources() {
        // The resource is looked up through LicenseValidator's class loader, not this class's.
        try (InputStream in = LicenseValidator.class.getClassLoader().getResourceAsStream(PUBLIC_KEY_FILE_NAME)) {
            if (in != null) {
                byte[] cert = in.readAllBytes();

                return CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(cert))
                        .getPublicKey();

            }
        } catch (CertificateException e) {
            throw new LicenseViolationException("Invalid X509 certificate.", e);

        } catch (IOException e) {
            throw new LicenseViolationException("Problem with reading a certificate.", e);
        }

        // Reached only when the resource is absent; because this runs in a static initializer, any
        // exception here makes the class fail to initialize.
        throw new LicenseViolationException("Certificate not found.");
    }

    /**
     * Converts a Hocon <code>config</code> node to a text representation for the purposes of signing.
     *
     * @param config Config object to be converted to a string before a signing.
     * @param isJson Do we expect to receive canonical representation of a config for a file in JSON format?
     *
     * @return String representation of the given Hocon config object.
     */
    @VisibleForTesting
    static String canonicalRepresentation(Config config, boolean isJson) {
        // Concise rendering drops comments and formatting; with isJson false the output is HOCON
        // rather than strict JSON, and the two renderings give different bytes.
        return config.root().render(ConfigRenderOptions.concise().setJson(isJson));
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HoconLicense that = (HoconLicense) o;
        // Equality and hash use the parsed config, so two licenses are equal regardless of isJson.
        return licenseObj.equals(that.licenseObj);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return licenseObj.hashCode();
    }
}
