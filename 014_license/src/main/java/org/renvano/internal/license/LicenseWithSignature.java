package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import org.apache.ignite.internal.util.StringUtils;
import org.renvano.internal.license.jwt.JwtLicenseParser;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper for {@link License} objects to preserve the incoming signature together with the parsed
 * license. For JSON-format licenses the signature is detached from the license body and lives at
 * {@code signatures.signature_1}; for JWT-format licenses the signature is embedded in the token
 * and is verified during {@link #parseLicense(String) parsing}, so it is not stored.
 */
public class LicenseWithSignature {
    /** The path for signature in the inbound json string. */
    private static final String SIGNATURE_PATH = "signatures.signature_1";

    /** The start of the refusal of license text that cannot be parsed. */
    public static final String PARSING_ERROR = "License parsing error: ";

    /** Actual license object. */
    private final License license;

    /** Signature object. Only actual for certain {@link LicenseFormat} a signature is detached to. */
    private final String signature;

    /**
     * Private constructor avoids unsigned or unchecked {@link JsonLicense} creation.
     *
     * @param license Source license.
     * @param signature Source signature.
     */
    private LicenseWithSignature(License license, @Nullable String signature) {
        this.license = license;
        this.signature = signature;
    }

    License license() {
        return license;
    }

    @Nullable
    String signature() {
        return signature;
    }

    /**
     * Parses an incoming string to the respective {@link License} and {@link LicenseWithSignature} objects
     * depending on the license {@link LicenseFormat format version}. The respective class has more info
     * on license format versions.<br/>
     * Hidden constructor {@link #LicenseWithSignature} guaranties that any {@link LicenseWithSignature}
     * object is either taken from this method or from {@link #fromLicense(License) }, so there's no way to
     * skip unknown / unexpected {@link LicenseFormat}.
     *
     * @param licenseString A license content.
     * @return Object wrapper for {@link License license object} which made from any {@link LicenseFormat license format}·
     */
    static LicenseWithSignature parseLicense(String licenseString) {
        if (StringUtils.nullOrBlank(licenseString)) {
            throw new LicenseViolationException(PARSING_ERROR + "license is empty");
        }

        // A string that is not a JWT is parsed as HOCON/JSON. Malformed text surfaces as a
        // ConfigException from parseString, not a LicenseViolationException.
        if (LicenseFormat.isJwt(licenseString)) {
            // The signature is embedded in the token and is verified during parsing.
            return fromLicense(JwtLicenseParser.instance().parse(licenseString));
        } else {
            Config cfg = ConfigFactory.parseString(licenseString);

            // The detached signature is read from the original json, the license body is built without it.
            JsonLicense license = new JsonLicense(cfg.withoutPath("signatures"));

            // A missing signature is kept as null rather than failing here. The validator later
            // reports it as a violation.
            String signature = cfg.hasPath(SIGNATURE_PATH) ? cfg.getString(SIGNATURE_PATH) : null;

            return new LicenseWithSignature(license, signature);
        }
    }

    /**
     * Creates a {@link LicenseWithSignature} wrapper object for a given {@link License} without a signature.
     *
     * @param license Object containing license object details.
     * @return Wrapper object for license.
     */
    public static LicenseWithSignature fromLicense(License license) {
        // A JSON license wrapped this way carries a null signature, so the validator reports it as
        // missing.
        return new LicenseWithSignature(license, null);
    }
}
