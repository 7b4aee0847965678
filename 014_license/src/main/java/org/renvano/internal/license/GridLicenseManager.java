/*
 * Holds the node's current license and keeps it in step with the license configuration. A
 * configuration listener, attached in startAsync and detached in stopAsync, parses each new
 * content and applies it. Applying verifies the license, against the logical topology once one is
 * in force, then stores it in the volatile currentLicense, writes an event-log entry and fires
 * LICENSE_APPLIED. startAsync also schedules a daily expiry check that stops the cluster on
 * violation, schedules periodic license-info logging and registers metrics. refreshLicense
 * reapplies from configuration or the cloud provider and falls back to the GG_LICENSE_OVERRIDE
 * file on failure.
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
 * Fires LicenseEvent notifications to in-process listeners through fireEvent and supplies the
 * license system view; entries for the event log go separately through notifier.
 */
public class GridLicenseManager extends AbstractEventProducer<LicenseEvent, LicenseEventParameters>
        implements IgniteComponent, SystemViewProvider {
    private static final IgniteLogger LOG = Loggers.forClass(GridLicenseManager.class);

    /**
     * Fallback interval used when GG_LICENSE_INFO_LOG_INTERVAL_HOURS is absent or below 1.
     */
    private static final int DEFAULT_LICENSE_INFO_LOG_INTERVAL_HOURS = 1;

    /** Current license. */
    private volatile License currentLicense = null;

    /** License configuration. */
    private final LicenseConfiguration licenseConfiguration;

    /**
     * Created once in the constructor and kept, so stopAsync detaches the same instance that
     * startAsync attached.
     */
    private final ConfigurationListener<LicenseView> licenseConfigurationListener;

    /** Cluster stopper. */
    private final ClusterStopper clusterStopper;

    /**
     * Supplies the current nodes for the topology-dependent checks in verifyLicense and
     * checkLimits.
     */
    private final LogicalTopology logicalTopology;

    /** Scheduled executor. */
    private final ScheduledExecutorService scheduledExecutor;

    /** Scheduled task that checks whether the license has expired. */
    @Nullable
    private volatile ScheduledFuture<?> checkLicenseExpirationTaskFuture;

    /**
     * Handle of the periodic license-info logging task; null until startAsync runs, and cancelled
     * in stopAsync.
     */
    @Nullable
    private volatile ScheduledFuture<?> licenseInfoLogTaskFuture;

    private final MetricManager metricManager;

    /**
     * Receives the event-log entries built by logLicenseEvent and logLicenseViolation:
     * LICENSE_APPLIED, LICENSE_REJECTED and LICENSE_VIOLATED.
     */
    private final Consumer<Event> notifier;
    /**
     * Decides whether a cloud license may stand in for empty configured content, and supplies the
     * provider that yields it.
     */
    private final LicenseProviderFactory licenseProviderFactory;

    private final LicenseInfoLogger licenseInfoLogger;

    /** Root cause of the license validator's failure to load, once seen. */
    private static volatile String validatorFailure;

    /**
     * Constructor.
     *
     * @param licenseConfiguration License configuration.
     * @param logicalTopology Logical topology.
     * @param clusterStopper Cluster stopper.
     * @param scheduledExecutor Scheduled executor.
     * @param metricManager Metric manager.
     * @param notifier Notifier for RenvaNo license events.
     * @param licenseProviderFactory License provider factory.
     */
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
        // The logger gets a supplier rather than a license, so each run logs whatever license is
        // current at that moment.
        this.licenseInfoLogger = new LicenseInfoLogger(this::currentLicense, LOG::info);

        // Runs on each license configuration change. A refused license is logged and turned into a
        // normal completion, so the change still completes and the previous license stays in
        // force.
        licenseConfigurationListener = ctx -> {
            LicenseView view = ctx.newValue();
            assert view != null;

            // Empty content on a node where a cloud license is available means the cloud license
            // is in use, so nothing is applied from configuration.
            if (licenseProviderFactory.isCloudLicenseAvailable() && view.content().isEmpty()) {
                return CompletableFutures.nullCompletedFuture();
            }
            // exceptionally covers failures of the future returned by applyLicense, such as
            // validation violations.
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

        // The first run waits until the coming local midnight and then repeats every 86400
        // seconds. A violation is logged, recorded as LICENSE_VIOLATED events, and stops the whole
        // cluster.
        checkLicenseExpirationTaskFuture = scheduledExecutor.scheduleAtFixedRate(() -> {
            LicenseViolationInfo licenseViolationInfoHolder = verifyLicenseExpiration(LocalDate.now());

            if (licenseViolationInfoHolder.hasViolations()) {
                LOG.error(licenseViolationInfoHolder.formatViolationMessage());
                logLicenseViolation(currentLicense, licenseViolationInfoHolder.getViolations());

                clusterStopper.stopCluster("License is expired.");
            }
        }, getDelayToNextDay(), TimeUnit.DAYS.toSeconds(1), TimeUnit.SECONDS);

        int licenseInfoLogIntervalHours = IgniteSystemProperties.getInteger("GG_LICENSE_INFO_LOG_INTERVAL_HOURS",
                DEFAULT_LICENSE_INFO_LOG_INTERVAL_HOURS);
        // A period of 0 or less, for example -3, is replaced by 1 hour, because
        // scheduleAtFixedRate rejects a non-positive period.
        if (licenseInfoLogIntervalHours < 1) {
            LOG.warn("Invalid license info log interval: {}. Using default: {} hours.",
                    licenseInfoLogIntervalHours, DEFAULT_LICENSE_INFO_LOG_INTERVAL_HOURS);
            licenseInfoLogIntervalHours = DEFAULT_LICENSE_INFO_LOG_INTERVAL_HOURS;
        }
        // An initial delay of 0 logs the license info as soon as the component starts.
        licenseInfoLogTaskFuture = scheduledExecutor.scheduleAtFixedRate(
                licenseInfoLogger::log,
                0,
                licenseInfoLogIntervalHours,
                TimeUnit.HOURS);

        registerMetricSource();
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        licenseConfiguration.stopListen(licenseConfigurationListener);

        // The volatile field is read once into a local, since it stays null if startAsync never
        // ran; cancel(false) lets a run already in progress finish instead of interrupting it.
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

    /**
     * Applies provided string representation of the license, i.e. verifies it and stores it into the configuration.
     *
     * @param license String representation of the license (JWT, JSON or Typesafe Config format).
     * @return Future that is completed exceptionally with {@link LicenseViolationException} if license violation is
     *         detected.
     */
    public CompletableFuture<Void> applyNewLicense(String license) {
        try {
            // Verifies before writing, so a refused license never reaches the configuration. The
            // write then triggers the listener, which verifies the license again and applies it.
            verifyLicense(LicenseWithSignature.parseLicense(license));
        } catch (LicenseViolationException violationException) {
            return CompletableFuture.failedFuture(violationException);
        }
        // Stored in canonical form, so the configuration holds the license as a single line.
        return licenseConfiguration.change(c -> c.changeContent(canonicalContent(license)));
    }

    /**
     * A JWT is kept as the trimmed string. HOCON or JSON is parsed and rendered again as compact
     * JSON, so a multi-line HOCON "a = 1" becomes {"a":1}.
     */
    private static String canonicalContent(String license) {
        if (LicenseFormat.isJwt(license)) {
            return license.trim();
        }

        // We may have HOCON (or JSON, since it's a HOCON subset) and we need it to be put into the configuration as
        // single-line JSON.
        Config config = ConfigFactory.parseString(license);
        return config.root().render(ConfigRenderOptions.concise().setJson(true));
    }

    /**
     * Verifies the provided license.
     *
     * @param licenseWithSignature License to verify.
     */
    private void verifyLicense(LicenseWithSignature licenseWithSignature) {
        LicenseViolationInfo violationInfo;

        try {
            // With no license in force, only the candidate license itself is checked; once a
            // license is in force, the candidate is also checked against the current topology
            // nodes.
            if (currentLicense == null) {
                violationInfo = LicenseValidator.verifyLicense(licenseWithSignature);
            } else {
                Collection<LogicalNode> topologyNodes = logicalTopology.getLogicalTopology().nodes();

                violationInfo = LicenseValidator.verifyLicense(licenseWithSignature, topologyNodes);
            }
        } catch (LinkageError e) {
            throw cannotBeVerified(e);
        }

        // On refusal, one LICENSE_REJECTED entry and one LICENSE_VIOLATED entry per violated field
        // are written to the event log before the exception is thrown.
        if (violationInfo.hasViolations()) {
            License newLicense = licenseWithSignature.license();

            logLicenseEvent(RenvaNoEventType.LICENSE_REJECTED, newLicense);
            logLicenseViolation(newLicense, violationInfo.getViolations());

            throw new LicenseViolationException(violationInfo.formatViolationMessage());
        }
    }

    /**
     * The refusal of a license when the validator could not load what it verifies licenses against (e.g. the blocked licenses
     * list). Only the first failure of its class carries the root cause; later uses fail without it, so the first one is kept.
     */
    static LicenseViolationException cannotBeVerified(LinkageError e) {
        // Walks to the innermost cause and caches its message in the static field for all later
        // calls. For a cause chain A -> B -> C, the message of C is kept.
        if (validatorFailure == null) {
            Throwable cause = e;

            while (cause.getCause() != null) {
                cause = cause.getCause();
            }

            validatorFailure = cause.getMessage();
        }

        return new LicenseViolationException("The license cannot be verified: " + validatorFailure, e);
    }

    public String getCurrentLicense() {
        // Read once into a local, so the null check and the rendering see the same license even if
        // another thread replaces it.
        License license = currentLicense;

        // Until a license is applied there is none to show (it was dereferenced as null here).
        if (license == null) {
            throw new LicenseViolationException("No license is applied");
        }

        // Renders the config of the current license compactly, on one line and without comments.
        return license.config().root().render(ConfigRenderOptions.concise());
    }

    /**
     * Applies provided license, i.e. verifies it and stores into the internal storage.
     *
     * @param newLicense License to store after verification.
     */
    private CompletableFuture<Void> applyLicense(LicenseWithSignature newLicense) {
        try {
            verifyLicense(newLicense);
        } catch (LicenseViolationException lve) {
            return CompletableFuture.failedFuture(lve);
        }

        // The assignment comes only after verifyLicense has passed, so a refused license never
        // replaces the current one.
        currentLicense = newLicense.license();

        LOG.debug("License applied.");

        logLicenseEvent(RenvaNoEventType.LICENSE_APPLIED, currentLicense);

        // The returned future follows the LICENSE_APPLIED notification of listeners rather than
        // the assignment alone.
        return fireEvent(LicenseEvent.LICENSE_APPLIED, LicenseUpdateEventParameters.applied(currentLicense));
    }

    @VisibleForTesting
    LicenseViolationInfo verifyLicenseExpiration(LocalDate currentDate) {
        LicenseViolationInfo licenseViolationInfoHolder = new LicenseViolationInfo();

        LocalDate expirationDate = currentLicense.field(JsonLicenseField.EXPIRE_DATE);

        assert expirationDate != null;

        // The expiry date itself still counts as valid; only a later date is a violation.
        if (currentDate.isAfter(expirationDate)) {
            licenseViolationInfoHolder.addViolation("expireDate", currentDate, expirationDate,
                    String.format("License is expired. Expiration date: \"%s\"", expirationDate));
        } else {
            // Days are measured between the midnights of both dates, so an expiry 90 days ahead
            // (or today) warns and one 91 days ahead does not.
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
        // Seconds from now until the next local midnight; at 18:00 this is 21600, which places
        // each expiry check at a day boundary.
        LocalDate nextDay = LocalDate.now().plusDays(1);
        Duration delay = Duration.between(LocalDateTime.now(), nextDay.atStartOfDay());

        return delay.toSeconds();
    }

    @Override
    public List<SystemView<?>> systemViews() {
        return List.of(LicenseSystemViews.createLicenseSystemView(this));
    }

    private void registerMetricSource() {
        // The source is enabled right after it is registered, so license metrics are available
        // from start-up.
        metricManager.registerSource(new LicenseMetricSource(this));
        metricManager.enable("license");
    }

    /**
     * Reapplies the license.
     *
     * @return Future that is completed when the license is applied.
     */
    public CompletableFuture<Void> refreshLicense() {
        LicenseView licenseView = licenseConfiguration.value();

        CompletableFuture<Void> applyLicenseFuture;
        // The cloud license is used only when the configured content is empty; any configured
        // content takes precedence.
        if (licenseProviderFactory.isCloudLicenseAvailable() && licenseView.content().isEmpty()) {
            LicenseProvider licenseProvider = licenseProviderFactory.getAvailableLicenseProvider();
            // The provider's license goes through the same verification as configured content.
            applyLicenseFuture = applyLicense(licenseProvider.getLicense());
        } else {
            try {
                applyLicenseFuture = applyLicense(LicenseWithSignature.parseLicense(licenseView.content()));
            } catch (LicenseViolationException e) {
                // A license that cannot be parsed is refused like any other (and may be overridden below).
                applyLicenseFuture = CompletableFuture.failedFuture(e);
            }
        }
        // handle sees both success and failure and returns a future; thenCompose with identity
        // flattens that nested future, so the caller also waits for any override being applied.
        return applyLicenseFuture
                .handle(this::maybeOverrideLicense)
                .thenCompose(Function.identity());
    }

    /**
     * On failure, applies the license in the GG_LICENSE_OVERRIDE file if that property is set, and
     * the override's result replaces the original failure; on success, completes normally.
     */
    private CompletableFuture<Void> maybeOverrideLicense(Void unused, Throwable e) {
        if (e != null) {
            String licenseOverridePath = IgniteSystemProperties.getString("GG_LICENSE_OVERRIDE");
            if (licenseOverridePath != null) {
                try {
                    String license = Files.readString(Path.of(licenseOverridePath));
                    LOG.info("Overriding license from file \"{}\"", licenseOverridePath);

                    // An exception thrown by parseLicense here propagates out of handle and fails
                    // the outer future.
                    return applyLicense(LicenseWithSignature.parseLicense(license));
                } catch (IOException ioException) {
                    String message = IgniteStringFormatter.format("Failed to read license override file \"{}\"",
                            licenseOverridePath);
                    LOG.error(message, ioException);
                    return CompletableFuture.failedFuture(new LicenseViolationException(message, ioException));
                }
            }
            // The recovery hint is logged only when no override path is set and the failure is
            // itself a LicenseViolationException.
            if (e instanceof LicenseViolationException) {
                LOG.error("License violation detected. "
                        + "In order to restore cluster, set environment variable "
                        + "GG_LICENSE_OVERRIDE"
                        + " to the path of the valid license file on each node and start the nodes. "
                        + "Variable can be unset after successful start."
                );
            }

            return CompletableFuture.failedFuture(e);
        } else {
            return CompletableFutures.nullCompletedFuture();
        }
    }

    private void logLicenseEvent(RenvaNoEventType eventType, @Nullable License localLicense) {
        // licenseId is attached only when a license is given; with null, the entry carries no
        // fields.
        notifier.accept(eventType.builder()
                .user(EventUser.system())
                .timestamp(System.currentTimeMillis())
                .fields(localLicense != null ? Map.of("licenseId", localLicense.field(JsonLicenseField.ID)) : null)
                .build()
        );
    }

    private void logLicenseViolation(License localLicense,
            Collection<LicenseViolationInfo.LicenseFieldViolationInfo> infos) {
        for (LicenseViolationInfo.LicenseFieldViolationInfo info : infos) {
            // Copied into a HashMap because Map.of is immutable and rejects null values; value and
            // bound are added only when present.
            Map<String, Object> fields = new HashMap<>(Map.of(
                    "licenseId", localLicense.field(JsonLicenseField.ID),
                    "name", info.name(),
                    "message", info.errorMessage()
            ));

            if (info.value() != null) {
                fields.put("value", info.value());
            }
            if (info.bound() != null) {
                fields.put("bound", info.bound());
            }

            notifier.accept(RenvaNoEventType.LICENSE_VIOLATED.builder()
                    .user(EventUser.system())
                    .timestamp(System.currentTimeMillis())
                    .fields(fields)
                    .build()
            );
        }
    }

    /**
     * Checks whether the nodes in current logical topology are within license limits. Throws on violation.
     *
     * @throws LicenseViolationException If some limit is violated.
     */
    public void checkLimits() {
        // Unlike verifyLicense, this examines the license already in force against the present
        // topology.
        Collection<LogicalNode> topologyNodes = logicalTopology.getLogicalTopology().nodes();

        LicenseViolationInfo info = new LicenseViolationInfo();

        LicenseLimitChecker.checkAll(currentLicense, info, topologyNodes);

        if (info.hasViolations()) {
            logLicenseEvent(RenvaNoEventType.LICENSE_REJECTED, currentLicense);
            logLicenseViolation(currentLicense, info.getViolations());

            throw new LicenseViolationException(info.formatViolationMessage());
        }
    }
}
