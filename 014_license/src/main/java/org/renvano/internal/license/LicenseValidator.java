package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.properties.IgniteProductVersion;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.lang.util.IgniteNameUtils;
import org.jetbrains.annotations.Nullable;

/**
 * License validator. Verifies license enforcement constraints, like dates and number of nodes.
 *
 * <p>Accepts both license formats:
 * <ul>
 *     <li>{@link LicenseFormat#JSON} — detached signature, verified by {@link License#verifySignature(byte[])};</li>
 *     <li>{@link LicenseFormat#JWT} — embedded Ed448 / {@code EdDSA} signature verified against the trusted key
 *         set, performed during {@link JwtLicenseParser#parse(String) parsing}.
 *     </ul>
 *
 * <p>Declared package-private and with package-private static methods. Companion {@link LicenseWithSignature} has
 * a private constructor, so one can not create a {@link License} object and wrap it with an arbitrary signature.</p>
 */
class LicenseValidator {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(LicenseValidator.class);

    /** See {@link #blockedLicenses}. */
    private static final String BLOCKED_LICENSES_FILE_NAME = "blocked-licenses.conf";

    /**
     * Set of blocked/revoked licenses. When loading a new license into the cluster, it will not be used if its ID is
     * a part of this set.
     */
    private static final Set<String> blockedLicenses = readBlockedLicensesFromResources(BLOCKED_LICENSES_FILE_NAME);

    /**
     * Verifies a given license: content constraints and, if the license has a detached signature, the signature.
     * {@link JwtLicense} has no detached signature as the {@link JwtLicenseParser#parse(String)} performs the
     * verification during parsing.
     *
     * @param licenseWithSignature Object containing a license object along with a signature object.
     *
     * @return {@link LicenseViolationInfo} instance with a description of violated requirements, if any.
     */
    static LicenseViolationInfo verifyLicense(LicenseWithSignature licenseWithSignature) {
        // Violations accumulate rather than failing fast, so one call can report several broken
        // constraints together.
        var licenseViolationInfo = new LicenseViolationInfo();

        License license = licenseWithSignature.license();

        verifyContent(license, licenseViolationInfo);

        // Content checks run for every format. The signature step runs only for a detached
        // signature, because a JWT's embedded signature was already checked while parsing.
        if (license.hasDetachedSignature()) {
            verifySignature(license, licenseWithSignature.signature(), licenseViolationInfo);
        }

        return licenseViolationInfo;
    }

    /**
     * Verifies a given license including the content constraints, signature, and adherence to limits
     * related to the number of nodes and computers.
     *
     * @param licenseWithSignature Object containing a license object along with a signature object.
     * @param logicalTopology      List of nodes (as {@link LogicalNode}) in the cluster used to check limits for the
     *                             number of nodes and computers during license validation.
     *
     * @return {@link LicenseViolationInfo} instance with a description of violated requirements, if any.
     */
    static LicenseViolationInfo verifyLicense(LicenseWithSignature licenseWithSignature, Collection<LogicalNode> logicalTopology) {
        var licenseViolationInfo = verifyLicense(licenseWithSignature);

        // Limit violations go into the same object, so the result combines content, signature and
        // topology problems.
        LicenseLimitChecker.checkAll(licenseWithSignature.license(), licenseViolationInfo, logicalTopology);

        return licenseViolationInfo;
    }

    /**
     * Verifies if a given license violates the limits related to the number of nodes and computers.
     *
     * @param license Object containing the current license file.
     * @param logicalTopology List of nodes (as {@link LogicalNode}) in the cluster used to check limits for the number of
     *     nodes and computers during license validation.
     * @return {@link LicenseViolationInfo} object containing the violations related to nodes or computers, if any.
     */
    static LicenseViolationInfo verifyLicenseViolation(License license, Collection<LogicalNode> logicalTopology) {
        // Only the node and computer limits are checked here: no dates, no blocklist, no
        // signature.
        var licenseViolationInfo = new LicenseViolationInfo();
        LicenseLimitChecker.checkAll(license, licenseViolationInfo, logicalTopology);
        return licenseViolationInfo;
    }

    /**
     * Method is used to load list of blocked licenses from the classpath. The file consists of 3 parts.
     *
     * <ol>
     *     <li>{@code banned-licenses} - a field used to simply surround the main configuration.</li>
     *     <li>{@code banned-licenses.content} - the main part containing license identifiers, as well as the required
     *     version of the product that <b>must</b> match current version.</li>
     *     <li>{@code banned-licenses.signature} - a signature string to ensure integrity of the file.</li>
     * </ol>
     *
     * <p>For additional details see documentation of {@link #BLOCKED_LICENSES_FILE_NAME}.</p>
     *
     * @param filename Name of the blocked licenses configuration file.
     * @return Set of blocked license identifiers.
     * @throws InvalidBlockedLicenseListException
     *      If the list is invalid (missing or incomplete), has been tampered with, or the version in the file doesn't
     *      match the current version of the product.
     */
    static Set<String> readBlockedLicensesFromResources(String filename) {
        // Called from the static initializer of blockedLicenses, so any exception thrown here
        // makes loading of LicenseValidator itself fail, and every later use of the class fails
        // too.
        try {
            Config config = ConfigFactory.parseResources(filename);

            // Typesafe Config parses an absent resource as an empty config, so this check is how a
            // missing file is detected.
            if (config.isEmpty()) {
                throw new InvalidBlockedLicenseListException("Missing blocked licenses list");
            }

            Config licenseListConfig = config.getConfig("banned-licenses.content");
            String signature = config.getString("banned-licenses.signature");

            // The signature is checked before any value is read from the content, so the version
            // and the ids are only ever taken from a verified block.
            verifyBlockedListSignature(licenseListConfig, signature);

            // The key is quoted because it contains a dot. Unquoted, HOCON would read it as the
            // nested path renvano -> version.
            IgniteProductVersion licenseListVersion = IgniteProductVersion.fromString(
                licenseListConfig.getString(IgniteNameUtils.quote("renvano.version"))
            );

            List<String> ids = licenseListConfig.getStringList("ids");

            // The list must match the running version exactly. A list from any other release,
            // older or newer, is rejected.
            if (!IgniteProductVersion.CURRENT_VERSION.equals(licenseListVersion)) {
                throw new InvalidBlockedLicenseListException(
                    "Blocked licenses list version mismatch [" +
                    "expectedVer=" + IgniteProductVersion.CURRENT_VERSION + ", " +
                    "actualVer=" + licenseListVersion + "]"
                );
            }

            // Set.copyOf returns an immutable set and collapses duplicate ids.
            return Set.copyOf(ids);
        } catch (InvalidBlockedLicenseListException e) {
            // Rethrown as is so its specific message is kept. Every other failure (a missing path,
            // a wrong value type, an unparsable version string or a bad signature) becomes the
            // generic error below.
            throw e;
        } catch (Exception e) {
            throw new InvalidBlockedLicenseListException("The blocked licenses list is invalid or has been changed", e);
        }
    }

    /** Verifies the hex-encoded signature of the blocked licenses list content. */
    private static void verifyBlockedListSignature(Config config, String digitalSignature) {
        // Whatever the signature is, it's hex-encoded.
        // Just ensuring it before converting it to byte array will secure us from strange exceptions.
        if ((digitalSignature.length() & 1) != 0 || !LicenseSignatures.isHexadecimal(digitalSignature)) {
            throw new InvalidSignatureException("The blocked licenses list is invalid or has been tampered with");
        }

        // The signed bytes are the concise HOCON rendering of the content object, not the raw file
        // text. Formatting, comments and key quoting in the file therefore don't affect
        // verification, but the signer must render the same way.
        byte[] contentBytes = config.root()
            .render(ConfigRenderOptions.concise().setJson(false))
            .getBytes(StandardCharsets.UTF_8);

        if (!LicenseSignatures.verifyHex(contentBytes, digitalSignature)) {
            throw new InvalidSignatureException("The blocked licenses list is invalid or has been tampered with");
        }
    }

    /**
     * The method verifies a license content and returns the respective constraints.
     *
     * @param license Object containing an actual license.
     * @param licenseViolationInfo Object containing the details of verified constraints upto now.
     */
    private static void verifyContent(License license, LicenseViolationInfo licenseViolationInfo) {
        String licenseId = license.field(JsonLicenseField.ID);

        if (licenseId == null) {
            licenseViolationInfo.addViolation("licenseId", null, "License has no identifier field");
        }

        // The blocklist is consulted only when an id exists. A missing id is already reported
        // above.
        if (licenseId != null && blockedLicenses.contains(licenseId)) {
            licenseViolationInfo.addViolation(
                "licenseId",
                null,
                "The license is blocked and can't be used: " + licenseId
            );
        }

        LocalDate startDate = license.field(JsonLicenseField.START_DATE);
        LocalDate expireDate = license.field(JsonLicenseField.EXPIRE_DATE);

        if (startDate == null) {
            licenseViolationInfo.addViolation("startDate", null, "License has no valid start date");
        }

        if (expireDate == null) {
            licenseViolationInfo.addViolation("expireDate", null, "License has no valid expiration date");
        }

        // LocalDate.now() uses the host's default time zone. Both bounds are inclusive: the
        // license is valid on its start date and on its expire date.
        LocalDate nowDate = LocalDate.now();

        if (startDate != null && nowDate.isBefore(startDate)) {
            licenseViolationInfo.addViolation("startDate", startDate, nowDate, "License has not started yet");
        }

        if (expireDate != null && nowDate.isAfter(expireDate)) {
            licenseViolationInfo.addViolation("expireDate", expireDate, nowDate, "License is expired");
        }
    }

    /**
     * Verifies the signature of a license.
     *
     * @param license Object containing an actual license.
     * @param digitalSignature Signature of the license.
     * @param licenseViolationInfo Object containing the details of verified constraints upto now.
     */
    private static void verifySignature(
        License license,
        @Nullable String digitalSignature,
        LicenseViolationInfo licenseViolationInfo
    ) {
        // Checks run from cheapest to most expensive, and each returns on failure. At most one
        // signature violation is recorded, and fromHexString only ever sees even-length hex.
        if (StringUtils.nullOrBlank(digitalSignature)) {
            licenseViolationInfo.addViolation(
                "signature",
                digitalSignature,
                "License signature is missing from the cluster configuration"
            );

            return;
        }

        if ((digitalSignature.length() & 1) != 0) {
            licenseViolationInfo.addViolation(
                "signature",
                digitalSignature,
                "License signature length should be even"
            );

            return;
        }

        if (!LicenseSignatures.isHexadecimal(digitalSignature)) {
            licenseViolationInfo.addViolation(
                "signature",
                digitalSignature,
                "License signature should be a hexadecimal string"
            );

            return;
        }

        try {
            // A false result and an exception produce the same user-facing violation.
            if (!license.verifySignature(StringUtils.fromHexString(digitalSignature))) {
                licenseViolationInfo.addViolation(
                    "signature",
                    digitalSignature,
                    "The license is invalid or has been tampered with"
                );
            }
        } catch (InvalidSignatureException e) { // Not expected
            LOG.error("Unable to verify license signature", e);

            licenseViolationInfo.addViolation(
                "signature",
                digitalSignature,
                "The license is invalid or has been tampered with"
            );
        }
    }
}
