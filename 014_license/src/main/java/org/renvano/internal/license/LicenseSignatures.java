package org.renvano.internal.license;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.ignite.internal.util.StringUtils;

/**
 * Verifies signature over some bytes with a public key stored in a CER file.
 */
class LicenseSignatures {
    /** Name of the classpath resource containing the certificate with the public key. */
    private static final String PUBLIC_KEY_FILE_NAME = "gg9license.cer";

    /** Algorithm name which should be used for license verification. */
    private static final String SIGN_ALG = "SHA256withDSA";

    /** Public key from the certificate. */
    static final PublicKey PUBLIC_KEY = loadPublicKey();

    /**
     * Checks string is HEX without any separators.
     *
     * @param str The string to check.
     * @return {@code true} if {@code str} is HEX string. {@code false} otherwise.
     */
    static boolean isHexadecimal(String str) {
        // An empty string counts as hexadecimal because no character fails.
        return str.chars().noneMatch(c -> Character.digit(c, 16) == -1);
    }

    /**
     * Returns {@code true} if {@code sig} is a signature over specified {@code bytes}.
     *
     * @param bytes Body of the license.
     * @param sig   Signature of the body.
     * @return {@code true} if {@code sig} is a signature over specified {@code bytes}. {@code false} otherwise.
     */
    static boolean verify(byte[] bytes, byte[] sig) {
        try {
            Signature signatureImpl = Signature.getInstance(SIGN_ALG);

            signatureImpl.initVerify(PUBLIC_KEY);
            signatureImpl.update(bytes);

            return signatureImpl.verify(sig);
        } catch (SignatureException e) {
            return false;
        } catch (GeneralSecurityException e) {
            // Other security failures, such as a missing algorithm or an unusable key, are
            // configuration problems and are thrown.
            throw new InvalidSignatureException(e);
        }
    }

    /**
     * Returns {@code true} if {@code sig} is a signature over specified {@code bytes}.
     *
     * @param bytes Body of the license.
     * @param sig   Signature of the body in HEX string format.
     * @return {@code true} if {@code sig} is a signature over specified {@code bytes}. {@code false} otherwise.
     */
    static boolean verifyHex(byte[] bytes, String sig) {
        return verify(bytes, StringUtils.fromHexString(sig));
    }

    /**
     * Loads a public key from the CER file.
     */
    private static PublicKey loadPublicKey() {
        // Runs once during class initialization; any failure here makes the class unusable for the
        // rest of the JVM's life.
        try (InputStream in = LicenseSignatures.class.getClassLoader().getResourceAsStream(PUBLIC_KEY_FILE_NAME)) {
            if (in == null) {
                // A missing certificate resource is reported as a license violation rather than an
                // I/O error.
                throw new LicenseViolationException("Certificate not found.");
            }

            byte[] cert = in.readAllBytes();
            Certificate instrumentedCert = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert));

            return instrumentedCert.getPublicKey();
        } catch (CertificateException e) {
            throw new LicenseViolationException("Invalid X509 certificate.", e);
        } catch (IOException e) {
            throw new LicenseViolationException("Problem with reading a certificate.", e);
        }
    }
}
