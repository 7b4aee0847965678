/*
 * Loads compatibility-table rows from a CSV file when a distributed boolean property is set,
 * publishes them as a cluster system view, and enables and bootstraps SQL statistics. The file
 * path comes from a system property, or a resource bundled beside this class is used. The records
 * field is replaced only after the whole file parses, so the view's data provider sees either the
 * empty list or a complete table. A failure at any reading step is logged and leaves the empty
 * list in place. startAsync does not wait for the statistics bootstrap.
 */
package org.renvano.internal.orthus;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReaderBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.configuration.SystemDistributedConfiguration;
import org.apache.ignite.internal.configuration.SystemPropertyView;
import org.apache.ignite.internal.lang.IgniteSystemProperties;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.sql.engine.statistic.SqlStatisticsBootstrapper;
import org.apache.ignite.internal.sql.engine.util.ExperimentalFeaturesToggle;
import org.apache.ignite.internal.systemview.api.SystemView;
import org.apache.ignite.internal.systemview.api.SystemViewManager;
import org.apache.ignite.internal.systemview.api.SystemViewProvider;
import org.apache.ignite.internal.systemview.api.SystemViews;
import org.apache.ignite.internal.type.NativeTypes;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.StringUtils;
import org.apache.ignite.internal.util.SubscriptionUtils;
import org.renvano.internal.orthus.compatibility.table.CompatibilityTableRecord;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Orthus extension loader.
 */
public class OrthusExtensionManager implements IgniteComponent, SystemViewProvider {

    private static final IgniteLogger LOG = Loggers.forClass(OrthusExtensionManager.class);

    private static final String DEFAULT_COMPATIBILITY_TABLE_FILE_NAME = "compatibility_table.csv";

    /**
     * Name of the system property that holds a filesystem path to an external CSV table; when it
     * is unset, the bundled resource is read instead.
     */
    static final String COMPATIBILITY_TABLE_EXTERNAL_FILE_NAME_PROPERTY = "COMPATIBILITY_TABLE_EXTERNAL_FILE_NAME_PROPERTY";

    /**
     * Key looked up in the distributed system properties; its value goes through
     * Boolean.parseBoolean, so only "true" (any case) enables the extension.
     */
    static final String IS_ORTHUS_PROPERTY_NAME = "isOrthus";

    /** Ignite system distributed configuration. */
    private final SystemDistributedConfiguration systemProperties;

    private final SystemViewManager systemViewManager;

    private final SqlStatisticsBootstrapper statisticsBootstrapper;

    /** Compatibility table records. */
    private volatile List<CompatibilityTableRecord> records = List.of();

    /**
     * Creates Orthus extension manager.
     *
     * @param systemProperties Distributed system properties in configuration.
     */
    public OrthusExtensionManager(
            SystemDistributedConfiguration systemProperties,
            SystemViewManager systemViewManager,
            SqlStatisticsBootstrapper statisticsBootstrapper
    ) {
        this.systemProperties = systemProperties;
        this.systemViewManager = systemViewManager;
        this.statisticsBootstrapper = statisticsBootstrapper;
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // The table is read before the view is registered, so the first query of the view can
        // already see the loaded rows.
        if (booleanProperty(systemProperties, IS_ORTHUS_PROPERTY_NAME, false)) {
            LOG.info("Orthus extension is enabled.");

            readCompatibilityTable();

            systemViewManager.register(this);

            initStats();
        }

        return CompletableFutures.nullCompletedFuture();
    }

    private void initStats() {
        // The experimental statistics flag is set before the bootstrapper's views are registered
        // and its table is created.
        ExperimentalFeaturesToggle.STATISTICS_ENABLED.set(true);

        systemViewManager.register(statisticsBootstrapper);

        // Bootstrap runs asynchronously; a failure is only logged and is not propagated to the
        // start future.
        statisticsBootstrapper.bootstrap().whenComplete((ignored, err) -> {
            if (err != null) {
                LOG.warn("Failed to create the SQL statistics table.", err);
            }
        });
    }

    @TestOnly
    List<CompatibilityTableRecord> records() {
        return records;
    }

    /**
     * Read compatibility table.
     */
    private void readCompatibilityTable() {
        var tmpRecords = new ArrayList<CompatibilityTableRecord>();

        // Leading whitespace is kept and quotes are not strict, so characters outside quotes stay
        // part of the field.
        var parser = new CSVParserBuilder()
                .withSeparator(',')
                .withQuoteChar('\"')
                // '\0': Disables escaping.
                .withEscapeChar('\0')
                .withIgnoreLeadingWhiteSpace(false)
                .withStrictQuotes(false)
                .build();

        // Resolve the external compatibility configuration file, or the bundled default one.
        URL fileUrl;
        String compatibilityFile = externalCompatibilityTable();
        if (compatibilityFile == null) {
            // A relative resource name resolves against this class's package.
            fileUrl = getClass().getResource(DEFAULT_COMPATIBILITY_TABLE_FILE_NAME);

            if (fileUrl == null) {
                LOG.error("Unable to locate default compatibility configuration file [fileName={}].",
                        DEFAULT_COMPATIBILITY_TABLE_FILE_NAME);

                return;
            }
        } else {
            try {
                // A relative path is resolved against the current working directory by toUri.
                fileUrl = Paths.get(compatibilityFile).toUri().toURL();
            } catch (MalformedURLException e) {
                LOG.error("Unable to parse path to external configuration file [path={}].", e, compatibilityFile);

                return;
            }
        }

        InputStream tableContentStream;
        try {
            tableContentStream = fileUrl.openStream();
        } catch (IOException e) {
            LOG.error("Unable to open compatibility configuration file [fileName={}].", e, fileUrl);

            return;
        }

        // The first line is skipped as a header; try-with-resources closes the reader and through
        // it the opened stream.
        try (
                var csv = new CSVReaderBuilder(new InputStreamReader(tableContentStream, StandardCharsets.UTF_8))
                        .withCSVParser(parser)
                        .withSkipLines(1)
                        .build()
        ) {
            // Each row needs at least five columns. A shorter row throws
            // ArrayIndexOutOfBoundsException, and a non-numeric id throws NumberFormatException.
            // Both are caught below, and the whole table is then discarded. For example, the row
            // "7,T,n,r," yields id 7 and a null comment because the fifth field is empty.
            for (String[] row; (row = csv.readNext()) != null; ) {
                int id = Integer.parseInt(row[0]);
                String type = row[1];
                String name = row[2];
                String rules = row[3];
                String comment = StringUtils.nullOrEmpty(row[4]) ? null : row[4];

                tmpRecords.add(
                        new CompatibilityTableRecord(id, type, name, rules, comment)
                );
            }
        } catch (Exception e) {
            LOG.error("Unable to read compatibility configuration [fileName={}].", e, fileUrl);

            return;
        }

        // An immutable copy is published through the volatile field in one write, so readers never
        // see a half-filled list.
        records = List.copyOf(tmpRecords);
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        // Nothing is held that needs releasing.
        return CompletableFutures.nullCompletedFuture();
    }

    private static boolean booleanProperty(
            SystemDistributedConfiguration systemProperties,
            String name,
            boolean defaultValue
    ) {
        // A missing property yields the default; a present value such as "yes" parses to false.
        SystemPropertyView property = systemProperties.properties().value().get(name);

        return property == null ? defaultValue : Boolean.parseBoolean(property.propertyValue());
    }

    @Override
    public List<SystemView<?>> systemViews() {
        // The data provider reads the records field on each iteration, so the view reflects
        // whatever list is current when it is queried, not the list at registration time.
        return List.of(
                SystemViews.<CompatibilityTableRecord>clusterViewBuilder()
                        .name("COMPATIBILITY_CONFIGURATION")
                        .addColumn("ID", NativeTypes.INT32, r -> r.id)
                        .addColumn("TYPE", NativeTypes.STRING, r -> r.type)
                        .addColumn("NAME", NativeTypes.STRING, r -> r.name)
                        .addColumn("RULES", NativeTypes.STRING, r -> r.rules)
                        .addColumn("COMMENT", NativeTypes.STRING, r -> r.comment)
                        .dataProvider(SubscriptionUtils.fromIterable(() -> records.iterator()))
                        .build()
        );
    }

    @Nullable
    private static String externalCompatibilityTable() {
        // Returns null when the property is unset, which selects the bundled default table.
        return IgniteSystemProperties.getString(COMPATIBILITY_TABLE_EXTERNAL_FILE_NAME_PROPERTY);
    }
}
