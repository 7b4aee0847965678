/*
 * Calls three source and sink validators directly on definitions built in memory and pins the
 * exact violation names or counts they return. Only the definition objects are involved, with no
 * database or network. Order matters wherever lists are compared with assertEquals.
 */
package org.renvano.internal.cdc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.sink.IcebergTableSinkValidator;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkParameters;
import org.renvano.internal.cdc.api.sink.SinkType;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceParameters;
import org.renvano.internal.cdc.api.source.SourceType;
import org.renvano.internal.cdc.gg8.sink.RenvaNo8TableSinkValidator;
import org.renvano.internal.cdc.source.mariadb.MariaDbCdcSourceValidator;

class CdcValidatorsTest {
    @Test
    void mariaDbValidatorReportsMissingSettingsWithoutConnecting() {
        // Only the database parameter is set, so user, password and any source tables are all
        // absent.
        SourceDefinition def = SourceDefinition.builder().type(SourceType.MARIADB).name("m")
                .parameters(new SourceParameters(Map.of("database", "shop"))).build();

        List<String> names = new MariaDbCdcSourceValidator().validate(def).stream().map(Violation::name).collect(Collectors.toList());

        // The expected names are listed in the order the validator returns them. An extra, missing
        // or reordered violation fails the test.
        assertEquals(List.of("`user` parameter should exist", "`password` parameter should exist",
                "source should define at least one table"), names);

        // Same definition plus port "0". The check only looks at the first violation's name, not
        // the full list.
        def = SourceDefinition.builder().type(SourceType.MARIADB).name("m")
                .parameters(new SourceParameters(Map.of("database", "shop", "port", "0"))).build();
        assertEquals("MariaDB source parameters are invalid", new MariaDbCdcSourceValidator().validate(def).get(0).name());

        // A backoff above the default cap, with the cap unset, is valid.
        def = SourceDefinition.builder().type(SourceType.MARIADB).name("m")
                .parameters(new SourceParameters(Map.of("database", "shop", "reconnectBackoffMs", "120000"))).build();
        // The result is compared with the list from the first definition, so adding
        // reconnectBackoffMs=120000 adds no violation of its own.
        assertEquals(names, new MariaDbCdcSourceValidator().validate(def).stream().map(Violation::name).collect(Collectors.toList()));
    }

    @Test
    void renvaNo8ValidatorNeedsOptionsWithUnitAndClass() {
        // With no options parameter at all, the validator reports exactly one violation.
        List<Violation> none = validate8(Map.of());
        assertEquals(1, none.size());

        // The deployment unit has a name but no version, and no sinkClassname is given. That gives
        // two violations; the message on failure prints the list.
        List<Violation> partial = validate8(Map.of("options", "options { deploymentUnit { name: u } }"));
        assertEquals(2, partial.size(), partial::toString);

        // Unit name, version and sinkClassname together give no violations.
        assertTrue(validate8(Map.of("options",
                "options { deploymentUnit { name: u, version: \"1.0.0\" }, sinkClassname: org.example.Sink }")).isEmpty());
    }

    @Test
    void icebergValidatorNeedsWarehouseOrKnownCatalog() {
        // The three parameter maps are validated in turn and their violations concatenated in map
        // order. The test pins that combined list to exactly these two names. A warehouse given
        // alone must not add a third violation.
        assertEquals(List.of("Missing warehouse for Iceberg sink", "Unknown catalog for Iceberg sink"), Stream.of(Map.<String, String>of(),
                Map.of("catalog-impl", "org.example.NoCatalog"), Map.of("warehouse", "/tmp/w")).flatMap(params -> new IcebergTableSinkValidator()
                .validate(SinkDefinition.builder().type(SinkType.ICEBERG).name("s").parameters(new SinkParameters(params)).build()).stream())
                .map(Violation::name).collect(Collectors.toList()));
    }

    /**
     * Builds a RENVANO_8 sink named "s" around the given parameters and returns the validator's
     * violations unchanged.
     */
    private static List<Violation> validate8(Map<String, String> params) {
        return new RenvaNo8TableSinkValidator().validate(
                SinkDefinition.builder().type(SinkType.RENVANO_8).name("s").parameters(new SinkParameters(params)).build());
    }
}
