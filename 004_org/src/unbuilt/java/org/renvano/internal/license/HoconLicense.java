/*
 * Holds a license parsed from HOCON text, or wrapped around an already parsed Config, and answers
 * field lookups by handing that Config to each LicenseField. Signature checks render the Config
 * into a concise non-JSON canonical string and feed its UTF-8 bytes to a SHA256withDSA verifier.
 * That verifier is initialised with a public key read once from a classpath certificate and
 * compared against the supplied signature. Equality and hashing follow the wrapped Config.
 */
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
 * A license in HOCON format, which describes a license as a hierarchical structure.
 */
class HoconLicense implements License {
    private static final String PUBLIC_KEY_FILE_NAME = "gg9license.cer";

    private static final String SIGN_ALG = "SHA256withDSA";

    /**
     * Loaded during class initialisation, so a missing or invalid certificate fails the first use
     * of this class rather than each verification.
     */
    private static final PublicKey PUBLIC_KEY = readPublicKeyFromResources();

    private final Config licenseObj;

    /**
     * Creates a new license based on the given HOCON text.
     *
     * @param content HOCON representation of a license
     */
    HoconLicense(String content) {
        // Null or blank text is rejected up front, giving a clear message instead of parsing to an
        // empty config in which every field reads null.
        if (StringUtils.nullOrBlank(content)) {
            throw new LicenseViolationException("License parsing error: license is empty");
        }

        try {
            // Only syntax errors are translated; the parsed Config is kept as is, without checking
            // which fields it contains.
            licenseObj = ConfigFactory.parseString(content);
        } catch (ConfigException.Parse e) {
            throw new LicenseViolationException("License parsing error: " + e.getMessage(), e);
        }
    }

    /**
     * Construct a license by an existing HOCON config.
     *
     * @param hoconConfig HOCON config.
     */
    HoconLicense(Config hoconConfig) {
        licenseObj = hoconConfig;
    }

    @Override
    public <T> T field(LicenseField<T> field) {
        return field.readFrom(licenseObj);
    }

    @Override
    public boolean verifySignature(byte[] expectedSignature) {
        try {
            Signature signature = signature();

            // A signature that does not match returns false; a malformed one or a provider problem
            // surfaces as InvalidSignatureException.
            return signature.verify(expectedSignature);
        } catch (GeneralSecurityException e) {
            throw new InvalidSignatureException(e);
        }
    }

    private Signature signature() throws GeneralSecurityException {
        Signature signature;
        // A new Signature is created per call because an instance carries verification state
        // between update and verify.
        signature = Signature.getInstance(SIGN_ALG);

        signature.initVerify(PUBLIC_KEY);
        // initVerify must come before update, or the update fails with a SignatureException.
        signature.update(
                canonicalRepresentation(licenseObj).getBytes(StandardCharsets.UTF_8)
        );

        return signature;
    }

    private static PublicKey readPublicKeyFromResources() {
        // The resource is looked up through the class loader of LicenseValidator, so the
        // certificate must sit at the root of that loader's classpath.
        try (InputStream in = LicenseValidator.class.getClassLoader().getResourceAsStream(PUBLIC_KEY_FILE_NAME)) {
            if (in == null) {
                throw new LicenseViolationException("Certificate not found.");
            }

            byte[] cert = in.readAllBytes();

            return CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert))
                    .getPublicKey();
        } catch (CertificateException e) {
            throw new LicenseViolationException("Invalid X509 certificate.", e);
        } catch (IOException e) {
            throw new LicenseViolationException("Problem with reading a certificate.", e);
        }
    }

    @VisibleForTesting
    static String canonicalRepresentation(Config config) {
        return config
                .root()
                .render(ConfigRenderOptions.concise()
                        .setJson(false));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HoconLicense that = (HoconLicense) o;
        // Two licenses are equal when their parsed content is equal, whichever constructor built
        // them.
        return licenseObj.equals(that.licenseObj);
    }

    @Override
    public int hashCode() {
        return licenseObj.hashCode();
    }
}
