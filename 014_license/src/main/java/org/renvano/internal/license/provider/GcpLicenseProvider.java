/*
 * Builds a cloud license for a node running on GCE, once, inside the constructor. It resolves a
 * mapping file, loads its CloudProduct list and fetches the instance's license list from the
 * metadata server through the shared MetadataHttpClient. It reduces that list to non-null ids and
 * picks the first mapped product whose code appears among them. The signed CloudLicense is cached,
 * and null there means unavailable. Metadata and parse failures arrive as
 * LicenseViolationException or IOException and are logged, not thrown.
 */
package org.renvano.internal.license.provider;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.ignite.internal.lang.IgniteSystemProperties;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.license.CloudLicense;
import org.renvano.internal.license.License;
import org.renvano.internal.license.LicenseViolationException;
import org.renvano.internal.license.LicenseWithSignature;
import org.jetbrains.annotations.Nullable;

/**
 * License provider to provide license for running node on Google Cloud Platform.
 *
 * <p>This implementation gets the instance metadata from GCE, extracts the marketplace product codes
 * from the metadata, and then uses them to determine which product code matches the node being run.
 * This information is mapped to a cloud product from the mapping file and the license is then built from that product.</p>
 */
public class GcpLicenseProvider implements LicenseProvider {

    private static final IgniteLogger LOG = Loggers.forClass(GcpLicenseProvider.class);

    /**
     * The GCE metadata server expects this header with value Google on every request.
     */
    private static final String METADATA_FLAVOR_HEADER = "Metadata-Flavor";
    private static final String GOOGLE_FLAVOR = "Google";

    private static final String GCP_PRODUCT_MAPPING_FILENAME = "gcp-mapping.json";

    private final Path mappingFilePath;

    private final LicenseWithSignature license;

    public GcpLicenseProvider(MetadataHttpClient metadataHttpClient, Path configPath) {
        // An unset or empty property falls back to gcp-mapping.json beside the config file, e.g.
        // /opt/node/node.conf gives /opt/node/gcp-mapping.json.
        String gcpMappingFilePath = IgniteSystemProperties.getString("GG_GCP_MAPPING_FILE_PATH");

        if (gcpMappingFilePath == null || gcpMappingFilePath.isEmpty()) {
            mappingFilePath = configPath.resolveSibling(GCP_PRODUCT_MAPPING_FILENAME);

            LOG.info("Using GCP mapping file path from config sibling: {}", mappingFilePath);
        } else {
            mappingFilePath = Path.of(gcpMappingFilePath);

            LOG.info("Using GCP mapping file path from system property: {}", gcpMappingFilePath);
        }

        // Must stay after the mappingFilePath assignment; the client is only used during this
        // call.
        license = getLicenseInternal(metadataHttpClient);
    }

    @Override
    public boolean isAvailable() {
        return license != null;
    }

    @Override
    public LicenseWithSignature getLicense() {
        return license;
    }

    @Override
    public boolean isCloudLicense() {
        return true;
    }

    @Nullable
    private LicenseWithSignature getLicenseInternal(MetadataHttpClient metadataHttpClient) {
        // A missing mapping file yields null before any metadata request is made.
        if (!Files.exists(mappingFilePath)) {
            return null;
        }

        try {
            String fileContent = Files.readString(mappingFilePath);

            ObjectMapper objectMapper = new ObjectMapper();

            List<CloudProduct> products = objectMapper.readValue(fileContent, new TypeReference<>() {});

            // Unlike the AWS path, any number of codes is accepted; an empty list simply fails the
            // match below.
            List<String> marketplaceProductCodes = getProductCodes(metadataHttpClient);

            LOG.info("Using marketplace product code: {}", marketplaceProductCodes);

            CloudProduct matchingProduct = findMatchingProduct(products, marketplaceProductCodes);

            License newLicense = new CloudLicense(matchingProduct);

            return LicenseWithSignature.fromLicense(newLicense);
        } catch (LicenseViolationException e) {
            // Timeouts, bad status codes and empty bodies from the metadata client also arrive
            // here, because read reports them as LicenseViolationException.
            LOG.info("GCP License is not available: {}", e);

            return null;
        } catch (IOException e) {
            LOG.info("GCP License is not available: Cannot parse GCP mapping file: {}", e);

            return null;
        }
    }

    private static List<String> getProductCodes(MetadataHttpClient metadataHttpClient) {
        // read throws LicenseViolationException for a non-200 status, a blank body, a timeout or
        // an I/O error.
        String body = metadataHttpClient.read(GcpMetadataUrlProvider.getProductCodeAttributeUrl(), METADATA_FLAVOR_HEADER, GOOGLE_FLAVOR);

        List<GcpMetadataUrlProvider.GcpLicense> licenses;

        try {
            // The body must be a JSON array of license objects; a parse failure is rethrown with
            // the raw body for diagnosis.
            licenses = new ObjectMapper().readValue(body, new TypeReference<>() {});
        } catch (IOException e) {
            throw new LicenseViolationException("Cannot parse the marketplace product code response: " + body, e);
        }

        // A JSON null literal deserializes to a null list rather than failing parsing.
        if (licenses == null) {
            throw new LicenseViolationException("Marketplace product code response is not a license list: " + body);
        }

        // Null entries and entries with a null id are dropped, e.g. entries [A with id "x", null,
        // B with null id] give ["x"].
        return licenses.stream()
                .filter(Objects::nonNull)
                .map(GcpMetadataUrlProvider.GcpLicense::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private CloudProduct findMatchingProduct(List<CloudProduct> productList, List<String> marketplaceIds) {
        // Products are scanned in file order, so when several returned codes are mapped, the one
        // listed earliest in the file wins.
        return productList.stream()
                .filter(product -> marketplaceIds.contains(product.getProductCode()))
                .findFirst()
                .orElseThrow(() -> new LicenseViolationException("Unknown product codes '" + marketplaceIds + "' in " + mappingFilePath));
    }
}
