/*
 * Holds the license the cluster runs under and keeps it checked. A license reaches applyLicense
 * from a change of the license configuration, seen by the listener built in the constructor, and
 * from refreshLicense, which reads the configured content or a cloud provider and can fall back to
 * an override file; applyNewLicense only verifies a license and writes its canonical text into
 * that configuration. applyLicense verifies the license, then sets currentLicense, emits
 * LICENSE_APPLIED to the event log and fires the same event to listeners. startAsync starts the
 * listener and two scheduled tasks: a daily expiration check that stops the cluster, and a
 * periodic license info log; stopAsync undoes all three.
 */
package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.internal.cluster.management.ClusterStopper;
import org.apache.ignite.internal.cluster.management.topology.LogicalTopology;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.event.AbstractEventProducer;
import org.apache.ignite.internal.eventlog.api.Event;
import org.apache.ignite.internal.eventlog.event.EventUser;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.lang.IgniteSystemProperties;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.systemview.api.SystemView;
import org.apache.ignite.internal.systemview.api.SystemViewProvider;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.eventlog.api.RenvaNoEventType;
import org.renvano.internal.license.configuration.LicenseConfiguration;
import org.renvano.internal.license.configuration.LicenseView;
import org.renvano.internal.license.event.LicenseEvent;
import org.renvano.internal.license.event.LicenseEventParameters;
import org.renvano.internal.license.event.LicenseUpdateEventParameters;
import org.renvano.internal.license.provider.LicenseProvider;
import org.renvano.internal.license.provider.LicenseProviderFactory;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

/**
 * Grid License manager.
 */
public class GridLicenseManager extends AbstractEventProducer<LicenseEvent, LicenseEventParameters> implements IgniteComponent,
        SystemViewProvider {
    private static final IgniteLogger LOG = Loggers.forClass(GridLicenseManager.class);

    private static final int DEFAULT_LICENSE_INFO_LOG_INTERVAL_HOURS = 1;

    /**
     * Null until the first license is applied; verifyLicense uses that null to skip the topology
     * check. Volatile because the listener, the scheduled tasks and callers read it on different
     * threads.
     */
    private volatile License currentLicense = null;

    private final LicenseConfiguration licenseConfiguration;

    private final ConfigurationListener<LicenseView> licenseConfigurationListener;

    private final ClusterStopper clusterStopper;

    private final LogicalTopology logicalTopology;

    private final ScheduledExecutorService scheduledExecutor;

    private final Consumer<Event> notifier;

    /**
     * Set by startAsync and cancelled by stopAsync; null when startAsync has not run.
     */
    @Nullable
    private volatile ScheduledFuture<?> checkLicenseExpirationTaskFuture;

    @Nullable
    private volatile ScheduledFuture<?> licenseInfoLogTaskFuture;

    private final MetricManager metricManager;

    private final LicenseProviderFactory licenseProviderFactory;

    private final LicenseInfoLogger licenseInfoLogger;

    /** Creates license manager. */
    public GridLicenseManager(
            LicenseConfiguration licenseConfiguration,
            LogicalTopology logicalTopology,
            ClusterStopper clusterStopper,
            ScheduledExecutorService scheduledExecutor,
            MetricManager metricManager,
            Consumer<Event> notifier,
            LicenseProviderFactory licenseProviderFactory
    ) {
        this.licenseConfiguration = licenseConfiguration;
        this.clusterStopper = clusterStopper;
        this.logicalTopology = logicalTopology;
        this.scheduledExecutor = scheduledExecutor;
        this.metricManager = metricManager;
        this.notifier = notifier;
        this.licenseProviderFactory = licenseProviderFactory;

        // Reads the license through currentLicense() on each run, so every log line shows the
        // license current at that moment.
        licenseInfoLogger = new LicenseInfoLogger(this::currentLicense, LOG::info);

        licenseConfigurationListener = ctx -> {
            LicenseView view = ctx.newValue();

            assert view != null;

            // With a cloud license available, empty configured content is ignored, so the license
            // already applied stays in place.
            if (licenseProviderFactory.isCloudLicenseAvailable() && view.content().isEmpty()) {
                return CompletableFutures.nullCompletedFuture(); // Do not override cloud license automatically.
            }

            // A rejected license is logged and the failure dropped, so the listener's future
            // completes normally and currentLicense keeps the old license.
            return applyLicense(LicenseWithSignature.parseLicense(view.content()))
                    .exceptionally(e -> {
                        LOG.error("License rejected. Leaving the old license", e);

                        return null;
                    });
        };
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        licenseConfiguration.listen(licenseConfigurationListener);

        // The first check runs at the next local midnight, then every 86400 seconds; started at
        // 18:30, the first delay is 19800 seconds.
        checkLicenseExpirationTaskFuture = scheduledExecutor.scheduleAtFixedRate(
                () -> {
                    LicenseViolationInfo licenseViolationInfoHolder =
                            verifyLicenseExpiration(LocalDate.now());
                    // On expiry, one LICENSE_VIOLATED event is emitted per violation and the whole
                    // cluster is stopped, not just this node.
                    if (licenseViolationInfoHolder.hasViolations()) {
                        LOG.error(licenseViolationInfoHolder.formatViolationMessage());
                        logLicenseViolation(currentLicense, licenseViolationInfoHolder.getViolations());
                        clusterStopper.stopCluster("License is expired.");
                    }
                },
                getDelayToNextDay(),
                TimeUnit.DAYS.toSeconds(1),
                TimeUnit.SECONDS
        );

        // scheduleAtFixedRate rejects a period of zero or less, so such values fall back to the
        // one-hour default.
        int licenseInfoLogIntervalHours = IgniteSystemProperties.getInteger("GG_LICENSE_INFO_LOG_INTERVAL_HOURS",
                DEFAULT_LICENSE_INFO_LOG_INTERVAL_HOURS);
        if (licenseInfoLogIntervalHours < 1) {
            LOG.warn("Invalid license info log interval: {}. Using default: {} hours.",
                    licenseInfoLogIntervalHours, DEFAULT_LICENSE_INFO_LOG_INTERVAL_HOURS);
            licenseInfoLogIntervalHours = DEFAULT_LICENSE_INFO_LOG_INTERVAL_HOURS;
        }

        // Initial delay 0, so the license info is logged as soon as the node starts.
        licenseInfoLogTaskFuture = scheduledExecutor.scheduleAtFixedRate(
                licenseInfoLogger::log,
                0,
                licenseInfoLogIntervalHours,
                TimeUnit.HOURS
        );

        registerMetricSource();
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        licenseConfiguration.stopListen(licenseConfigurationListener);
        // The volatile field is read once into a local so the null check and the cancel act on the
        // same future; cancel(false) lets a running check finish.
        ScheduledFuture<?> licenseExpirationTaskFuture = checkLicenseExpirationTaskFuture;
        if (licenseExpirationTaskFuture != null) {
            licenseExpirationTaskFuture.cancel(false);
        }

        ScheduledFuture<?> licenseInfoTaskFuture = licenseInfoLogTaskFuture;
        if (licenseInfoTaskFuture != null) {
            licenseInfoTaskFuture.cancel(false);
        }

        return CompletableFutures.nullCompletedFuture();
    }

    /** Applies a new license.
     *
     * @param license License content to apply.
     * @return Future that completes when the cluster configuration is updated, or completes exceptionally if the new
     *         license is rejected.
     */
    public CompletableFuture<Void> applyNewLicense(String license) {
        try {
            // The license is verified before it is written, so a rejected license never reaches
            // the configuration; the violation becomes a failed future instead of an exception.
            verifyLicense(LicenseWithSignature.parseLicense(license));
        } catch (LicenseViolationException e) {
            return CompletableFuture.failedFuture(e);
        }

        return licenseConfiguration.change(x -> x.changeContent(canonicalContent(license)));
    }

    private static String canonicalContent(String license) {
        // A JWT license is stored trimmed; any other content is parsed as HOCON and rendered as
        // compact JSON, so "a = 1" is stored as {"a":1}.
        if (LicenseFormat.isJwt(license)) {
            return license.trim();
        } else {
            Config config = ConfigFactory.parseString(license);
            return config.root().render(ConfigRenderOptions.concise().setJson(true));
        }
    }

    private void verifyLicense(LicenseWithSignature licenseWithSignature) {
        LicenseViolationInfo violationInfo;
        // Before any license is current, only the license itself is checked; afterwards its limits
        // are also checked against the nodes of the logical topology.
        if (currentLicense == null) {
            violationInfo = LicenseValidator.verifyLicense(licenseWithSignature);
        } else {
            Collection<LogicalNode> topologyNodes = this.logicalTopology.getLogicalTopology().nodes();
            violationInfo = LicenseValidator.verifyLicense(licenseWithSignature, topologyNodes);
        }

        // A rejection emits LICENSE_REJECTED, then one LICENSE_VIOLATED per violation, then throws
        // with all violations formatted in one message.
        if (violationInfo.hasViolations()) {
            License newLicense = licenseWithSignature.license();
            logLicenseEvent(RenvaNoEventType.LICENSE_REJECTED, newLicense);
            logLicenseViolation(newLicense, violationInfo.getViolations());
            throw new LicenseViolationException(violationInfo.formatViolationMessage());
        }
    }

    public String getCurrentLicense() {
        // Renders the current license's config in concise form.
        return currentLicense.config().root().render(ConfigRenderOptions.concise());
    }

    private CompletableFuture<Void> applyLicense(LicenseWithSignature newLicense) {
        try {
            verifyLicense(newLicense);
        } catch (LicenseViolationException e) {
            return CompletableFuture.failedFuture(e);
        }

        // Set only after verification passed, so a failed apply leaves the previous license
        // current.
        currentLicense = newLicense.license();

        LOG.debug("License applied.");
        logLicenseEvent(RenvaNoEventType.LICENSE_APPLIED, currentLicense);

        // The returned future is the one fireEvent gives for LICENSE_APPLIED, not an already
        // completed one.
        return fireEvent(LicenseEvent.LICENSE_APPLIED, LicenseUpdateEventParameters.applied(currentLicense));
    }

    @VisibleForTesting
    LicenseViolationInfo verifyLicenseExpiration(LocalDate currentDate) {
        LicenseViolationInfo licenseViolationInfoHolder = new LicenseViolationInfo();

        // The expire date is read from the current license, not from the configuration.
        LocalDate expirationDate = currentLicense.field(JsonLicenseField.EXPIRE_DATE);
        assert expirationDate != null;

        // Expiry needs the current date strictly after the expire date, so the expire date itself
        // still passes.
        if (currentDate.isAfter(expirationDate)) {
            licenseViolationInfoHolder.addViolation(
                    "expireDate",
                    currentDate,
                    expirationDate,
                    String.format("License is expired. Expiration date: \"%s\"", expirationDate));
        } else {
            // Both ends are midnights, so the duration is whole days: 0 on the expire date and 90
            // days still warn, 91 days do not.
            Duration tillExpiration = Duration.between(currentDate.atStartOfDay(), expirationDate.atStartOfDay());
            if (tillExpiration.compareTo(Duration.ofDays(90)) <= 0) {
                LOG.warn("License is going to expire soon. Expiration date: \"{}\"", expirationDate);
            }
        }

        return licenseViolationInfoHolder;
    }

    License currentLicense() {
        return currentLicense;
    }

    private static long getDelayToNextDay() {
        // Seconds from now until the next local midnight, truncated; scheduling at fixed rate then
        // keeps the check on midnights.
        LocalDate nextDay = LocalDate.now().plusDays(1);

        Duration delay = Duration.between(LocalDateTime.now(), nextDay.atStartOfDay());

        return delay.toSeconds();
    }

    /** {@inheritDoc} */
    @Override
    public List<SystemView<?>> systemViews() {
        return List.of(
                LicenseSystemViews.createLicenseSystemView(this)
        );
    }

    private void registerMetricSource() {
        metricManager.registerSource(new LicenseMetricSource(this));
        metricManager.enable("license");
    }

    /**
     * Refreshes the current license by re-applying the license content from configuration.
     * If a cloud license is available and the configured content is empty, the license is fetched from
     * the available license provider and applied instead.
     * If the license is invalid and GG_LICENSE_OVERRIDE is set to the valid license file path,
     * the license will be overridden with the license from the file.
     *
     * @return Future that completes when the license is refreshed.
     */
    public CompletableFuture<Void> refreshLicense() {
        LicenseView licenseView = licenseConfiguration.value();

        CompletableFuture<Void> applyLicenseFuture;
        // Same rule as the listener, but here the license is fetched from the available provider
        // and applied.
        if (licenseProviderFactory.isCloudLicenseAvailable() && licenseView.content().isEmpty()) {
            LicenseProvider licenseProvider = licenseProviderFactory.getAvailableLicenseProvider();
            applyLicenseFuture = applyLicense(licenseProvider.getLicense());
        } else {
            applyLicenseFuture = applyLicense(LicenseWithSignature.parseLicense(licenseView.content()));
        }

        // handle hands both success and failure to maybeOverrideLicense, which returns a future;
        // thenCompose unwraps it so the result is that of the override step.
        return applyLicenseFuture.handle(this::maybeOverrideLicense)
                .thenCompose(Function.identity());
    }

    private CompletableFuture<Void> maybeOverrideLicense(Void v, Throwable t) {
        // Any failure of the apply, not only a violation, goes through the override path.
        if (t != null) {
            // When the override property names a file, its license is applied in place of the
            // failed one and may still be rejected by its own verification.
            String licenseOverridePath = IgniteSystemProperties.getString("GG_LICENSE_OVERRIDE");
            if (licenseOverridePath != null) {
                try {
                    String license = Files.readString(Path.of(licenseOverridePath));

                    LOG.info("Overriding license from file \"{}\"", licenseOverridePath);

                    return applyLicense(LicenseWithSignature.parseLicense(license));
                } catch (IOException e) {
                    String message = IgniteStringFormatter.format("Failed to read license override file \"{}\"", licenseOverridePath);

                    LOG.error(message, e);

                    // A read error becomes a failed future with a LicenseViolationException
                    // carrying the IOException.
                    return CompletableFuture.failedFuture(new LicenseViolationException(message, e));
                }
            }

            // Without an override file, a violation also logs how to recover; the original failure
            // is passed on unchanged.
            if (t instanceof LicenseViolationException) {
                LOG.error(
                        "License violation detected. In order to restore cluster, set environment variable GG_LICENSE_OVERRIDE "
                                + "to the path of the valid license file on each node and start the nodes. Variable can be unset "
                                + "after successful start."
                );
            }

            return CompletableFuture.failedFuture(t);
        }

        return CompletableFutures.nullCompletedFuture();
    }

    private void logLicenseEvent(RenvaNoEventType eventType, @Nullable License localLicense) {
        notifier.accept(
                eventType.builder()
                        .user(EventUser.system())
                        .timestamp(System.currentTimeMillis())
                        .fields(localLicense != null ? Map.of("licenseId", localLicense.field(JsonLicenseField.ID)) : null)
                        .build()
        );
    }

    private void logLicenseViolation(License localLicense, Collection<LicenseViolationInfo.LicenseFieldViolationInfo> infos) {
        for (LicenseViolationInfo.LicenseFieldViolationInfo info : infos) {
            // Copied into a HashMap because Map.of is immutable and cannot hold nulls, while value
            // and bound are added only when present.
            Map<String, Object> fields = new HashMap<>(Map.of(
                    "licenseId", (String) localLicense.field(JsonLicenseField.ID),
                    "name", info.name(),
                    "message", info.errorMessage()
            ));

            if (info.value() != null) {
                fields.put("value", info.value());
            }
            if (info.bound() != null) {
                fields.put("bound", info.bound());
            }

            notifier.accept(
                    RenvaNoEventType.LICENSE_VIOLATED.builder()
                            .user(EventUser.system())
                            .timestamp(System.currentTimeMillis())
                            .fields(fields)
                            .build()
            );
        }
    }

    /**
     * Checks current license limits against the current topology nodes.
     *
     * @throws LicenseViolationException If license is violated.
     */
    public void checkLimits() {
        // Checks the current license's limits against the present logical topology, for example
        // after nodes join; a violation produces the same events as a rejected license and then
        // throws.
        Collection<LogicalNode> topologyNodes = this.logicalTopology.getLogicalTopology().nodes();

        LicenseViolationInfo violationInfo = new LicenseViolationInfo();
        LicenseLimitChecker.checkAll(currentLicense, violationInfo, topologyNodes);

        if (violationInfo.hasViolations()) {
            logLicenseEvent(RenvaNoEventType.LICENSE_REJECTED, currentLicense);
            logLicenseViolation(currentLicense, violationInfo.getViolations());
            throw new LicenseViolationException(violationInfo.formatViolationMessage());
        }
    }
}
