/*
 * Resolves a cloud license once, when the provider is constructed. First it locates the product
 * mapping file, then it asks the metadata service for the VM's plan and matches the plan's product
 * code to a mapping entry. The result is wrapped as a CloudLicense. A missing mapping file, an
 * absent or unknown product, or an unreadable mapping or response leaves the license null, which
 * isAvailable reports as false.
 */
package org.renvano.internal.license.provider;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ignite.internal.lang.IgniteSystemProperties;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.license.CloudLicense;
import org.renvano.internal.license.LicenseViolationException;
import org.renvano.internal.license.LicenseWithSignature;
import org.jetbrains.annotations.Nullable;

/**
 * License provider for a node running on Azure: the marketplace plan of the VM, read from the instance metadata service,
 * is mapped to a cloud product through {@code azure-mapping.json}. The metadata service's host comes from the
 * {@code AZURE_METADATA_HOST} setting, which points at this machine unless set otherwise.
 */
public class AzureLicenseProvider implements LicenseProvider {
    private static final IgniteLogger LOG = Loggers.forClass(AzureLicenseProvider.class);

    /** Setting with the metadata service's host (and port). */
    public static final String METADATA_HOST_PROPERTY = "AZURE_METADATA_HOST";

    private static final String AZURE_PRODUCT_MAPPING_FILENAME = "azure-mapping.json";

    private final Path mappingFilePath;

    private final LicenseWithSignature license;

    public AzureLicenseProvider(MetadataHttpClient metadataHttpClient, Path configPath) {
        // A non-empty GG_AZURE_MAPPING_FILE_PATH setting overrides the default location, which is
        // azure-mapping.json in the same directory as the config file.
        String azureMappingFilePath = IgniteSystemProperties.getString("GG_AZURE_MAPPING_FILE_PATH");

        if (azureMappingFilePath == null || azureMappingFilePath.isEmpty()) {
            mappingFilePath = configPath.resolveSibling(AZURE_PRODUCT_MAPPING_FILENAME);
        } else {
            mappingFilePath = Path.of(azureMappingFilePath);
        }

        LOG.info("Using Azure mapping file path: {}", mappingFilePath);

        // The license is looked up only here, so later changes to the mapping file or the VM plan
        // are not seen by this instance.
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
        // Without a mapping file the metadata service is never contacted.
        if (!Files.exists(mappingFilePath)) {
            return null;
        }

        try {
            List<CloudProduct> products = new ObjectMapper().readValue(Files.readString(mappingFilePath), new TypeReference<>() {});

            String host = IgniteSystemProperties.getString(METADATA_HOST_PROPERTY);
            // The "Metadata" and "true" arguments are passed to the client with the request, and
            // the Azure instance metadata service expects them as a request header.
            String body = metadataHttpClient.read("http://" + (host == null ? "127.0.0.1" : host)
                    + "/metadata/instance/compute/plan?api-version=2021-02-01", "Metadata", "true");
            // path returns a missing node when "product" is absent, and the textual check below
            // rejects that case as well as non-string values.
            JsonNode product = new ObjectMapper().readTree(body).path("product");

            if (!product.isTextual() || product.asText().isEmpty()) {
                throw new LicenseViolationException("The VM has no marketplace plan: " + body);
            }

            // Product codes are compared exactly, including case, and the first matching mapping
            // entry wins.
            CloudProduct matchingProduct = products.stream()
                    .filter(p -> product.asText().equals(p.getProductCode()))
                    .findFirst()
                    .orElseThrow(() -> new LicenseViolationException("Unknown product code '" + product.asText() + "' in "
                            + mappingFilePath));

            return LicenseWithSignature.fromLicense(new CloudLicense(matchingProduct));
        } catch (LicenseViolationException e) {
            LOG.info("Azure License is not available: {}", e);

            return null;
        } catch (IOException e) {
            LOG.info("Azure License is not available: Cannot parse Azure mapping file: {}", e);

            return null;
        }
    }
}
