/*
 * Checks an Iceberg sink's parameters and collects violations instead of throwing. An explicit
 * catalog-impl must name a class that can be found. Without one, the warehouse parameter must be
 * present and non-blank, because the sink then falls back to the Hadoop catalog.
 */
package org.renvano.internal.cdc.api.sink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.iceberg.CatalogProperties;
import org.renvano.internal.cdc.api.Violation;

/**
 * Checks the catalog parameters of an Iceberg sink: the catalog class can be loaded and, for the default Hadoop catalog,
 * the {@code warehouse} location is given.
 */
public class IcebergTableSinkValidator implements TableSinkValidator {
    @Override
    public List<Violation> validate(SinkDefinition definition) {
        List<Violation> violations = new ArrayList<>();
        Map<String, String> params = definition.parameters().parameters();
        String impl = params.get(CatalogProperties.CATALOG_IMPL);

        if (impl != null) {
            try {
                // Passing false for initialize only checks that the class can be found, without
                // running its static initializers, and the search uses this validator's class
                // loader.
                Class.forName(impl, false, IcebergTableSinkValidator.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                violations.add(Violation.builder()
                        .name("Unknown catalog for Iceberg sink")
                        .errorDetails("Class " + impl + " of parameter " + CatalogProperties.CATALOG_IMPL + " is not found")
                        .build());
            }
        } else if (params.get(CatalogProperties.WAREHOUSE_LOCATION) == null || params.get(CatalogProperties.WAREHOUSE_LOCATION).isBlank()) {
            // Reached only when catalog-impl is absent, and a blank warehouse such as three spaces
            // counts as missing.
            violations.add(Violation.builder()
                    .name("Missing warehouse for Iceberg sink")
                    .errorDetails("Parameter " + CatalogProperties.WAREHOUSE_LOCATION + " is required by the Hadoop catalog")
                    .build());
        }

        return violations;
    }
}
