/*
 * Holds the cluster's current license, verifies each new license before accepting it, and stops
 * the cluster once the held license has expired. A license can come from the initial cluster
 * configuration, through a listener the constructor registers on the cluster management group. It
 * can also come from later license configuration changes, through a listener registered in
 * startAsync, or from refreshLicense; all three go through applyNewLicense. startAsync also
 * schedules a daily expiration check and registers a metric source. stopAsync removes the
 * configuration listener and cancels the check. Accepted and rejected licenses and each violation
 * are reported to the event log notifier, and accepted ones are also fired as LICENSE_APPLIED
 * events.
 */
package org.renvano.internal.license;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.internal.cluster.management.ClusterManagementGroupManager;
import org.apache.ignite.internal.cluster.management.ClusterStopper;
import org.apache.ignite.internal.cluster.management.events.BeforeStartRaftGroupEventParameters;
import org.apache.ignite.internal.cluster.management.events.ClusterManagerGroupEvent;
import org.apache.ignite.internal.cluster.management.topology.LogicalTopology;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.event.AbstractEventProducer;
import org.apache.ignite.internal.eventlog.api.Event;
import org.apache.ignite.internal.eventlog.event.EventUser;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.systemview.api.SystemView;
import org.apache.ignite.internal.systemview.api.SystemViewProvider;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.eventlog.api.RenvaNoEvents;
import org.renvano.internal.license.configuration.LicenseConfiguration;
import org.renvano.internal.license.configuration.LicenseExtensionConfiguration;
import org.renvano.internal.license.configuration.LicenseView;
import org.renvano.internal.license.event.LicenseEvent;
import org.renvano.internal.license.event.LicenseEventParameters;
import org.renvano.internal.license.event.LicenseUpdateEventParameters;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;

public class GridLicenseManager extends AbstractEventProducer<LicenseEvent, LicenseEventParameters>
        implements IgniteComponent, SystemViewProvider {
    private static final IgniteLogger LOG = Loggers.forClass(GridLicenseManager.class);

    /**
     * Path to the license in the cluster configuration.
     */
    public static final String LICENSE_PATH = ConfigUtil.joinPath(LicenseExtensionConfiguration.KEY.key(), "license");

    /**
     * Volatile because applyNewLicense writes it while the scheduled expiration check reads it on
     * the executor thread.
     */
    private volatile HoconLicense currentLicense = null;

    private final LicenseConfiguration licenseConfiguration;

    private final ConfigurationListener<LicenseView> licenseConfigurationListener;

    private final ClusterStopper clusterStopper;

    private final LogicalTopology logicalTopology;

    private final ScheduledExecutorService scheduledExecutor;

    private final Consumer<Event> notifier;

    /**
     * Set by startAsync and read by stopAsync; it stays null if stop runs without a prior start.
     */
    @Nullable
    private volatile ScheduledFuture<?> checkLicenseExpirationTaskFuture;

    private final MetricManager metricManager;

    /**
     * Constructor.
     *
     * @param licenseConfiguration Configuration instance that contains information about license.
     * @param cmgManager Cluster management group manager.
     * @param logicalTopology Logical topology.
     * @param clusterStopper Cluster stopper.
     * @param scheduledExecutor Scheduled executor.
     * @param metricManager Metric manager.
     * @param notifier Event log notifier.
     */
    public GridLicenseManager(
            LicenseConfiguration licenseConfiguration,
            ClusterManagementGroupManager cmgManager,
            LogicalTopology logicalTopology,
            ClusterStopper clusterStopper,
            ScheduledExecutorService scheduledExecutor,
            MetricManager metricManager,
            Consumer<Event> notifier
    ) {
        this.licenseConfiguration = licenseConfiguration;
        this.clusterStopper = clusterStopper;
        this.logicalTopology = logicalTopology;
        this.scheduledExecutor = scheduledExecutor;
        this.metricManager = metricManager;
        this.notifier = notifier;

        cmgManager.listen(ClusterManagerGroupEvent.BEFORE_START_RAFT_GROUP, evt -> {
            BeforeStartRaftGroupEventParameters params = (BeforeStartRaftGroupEventParameters) evt;

            String clusterConfig = params.initialClusterConfig();

            if (clusterConfig == null) {
                return CompletableFutures.falseCompletedFuture();
            }

            // Parsed as HOCON so that the license section can be found by its path.
            Config config = ConfigFactory.parseString(clusterConfig);

            // Apply the license from the initial configuration, or an empty one if it is absent.
            CompletableFuture<Void> licenseApplyFuture;

            // LICENSE_PATH is the extension configuration key joined with "license"; its content
            // and signature strings are read below.
            if (config.hasPath(LICENSE_PATH)) {
                Config licenseConfig = config.getConfig(LICENSE_PATH);

                licenseApplyFuture = applyNewLicense(
                        licenseConfig.getString("content"),
                        licenseConfig.getString("signature")
                );
            } else {
                // With no license section, empty content and signature still go through the same
                // validation, and any failure it reports fails the returned future.
                licenseApplyFuture = applyNewLicense("", "");
            }
            // The result is mapped to false; a failed apply passes through thenApply unchanged.
            return licenseApplyFuture.thenApply(v -> false);
        });

        this.licenseConfigurationListener = ctx -> {
            LicenseView view = ctx.newValue();
            // The listener assumes a new value is present; with assertions enabled, a null value
            // fails here.
            assert view != null;
            return applyNewLicense(view.content(), view.signature())
                    .exceptionally(e -> {
                        LOG.error("License rejected. Leaving the old license", e);

                        return null;
                    });
        };
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        licenseConfiguration.listen(licenseConfigurationListener);

        // Check license expiration every 24 * 60 * 60 seconds (one day)
        this.checkLicenseExpirationTaskFuture = scheduledExecutor.scheduleAtFixedRate(() -> {
            // Each run, first at the next local midnight and then every 86,400 seconds, checks the
            // held license against today's date.
            LicenseViolationInfo licenseViolationInfoHolder = verifyLicenseExpiration(LocalDate.now());

            // A violation means the license is past its expiration date: it is logged, reported as
            // violation events for that license, and the cluster is stopped.
            if (licenseViolationInfoHolder.hasViolations()) {
                LOG.error(licenseViolationInfoHolder.formatViolationMessage());
                logLicenseViolation(currentLicense, licenseViolationInfoHolder.getViolations());

                this.clusterStopper.stopCluster("License is expired.");
            }
        }, getDelayToNextDay(), TimeUnit.DAYS.toSeconds(1), TimeUnit.SECONDS);

        registerMetricSource();

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        licenseConfiguration.stopListen(licenseConfigurationListener);

        ScheduledFuture<?> licenseExpirationTaskFuture = checkLicenseExpirationTaskFuture;
        if (licenseExpirationTaskFuture != null) {
            // cancel(false) lets a check that is already running finish, and prevents any further
            // runs.
            licenseExpirationTaskFuture.cancel(false);
        }

        return CompletableFutures.nullCompletedFuture();
    }

    private CompletableFuture<Void> applyNewLicense(String content, String signature) {
        LOG.debug("Applying a new license.");

        try {
            HoconLicense newLicense = new HoconLicense(content);
            // Read once into a local so the equality test and the choice of verification below see
            // the same license even if another apply changes the field.
            License localCurrentLicense = currentLicense;

            // If a new license is the same license, we leave the existing one.
            if (newLicense.equals(localCurrentLicense)) {
                // An equal license completes at once without being verified again or firing
                // events, so a refresh with unchanged configuration does nothing.
                return CompletableFutures.nullCompletedFuture();
            }

            LicenseViolationInfo violationInfo;
            // The first license is verified without the topology; once a license is held, a
            // replacement is also verified against the nodes now in the logical topology.
            if (localCurrentLicense == null) {
                violationInfo = LicenseValidator.verifyLicense(newLicense, signature);
            } else {
                Set<LogicalNode> topologyNodes = logicalTopology.getLogicalTopology().nodes();
                violationInfo = LicenseValidator.verifyLicense(newLicense, signature, topologyNodes);
            }

            if (violationInfo.hasViolations()) {
                logLicenseEvent(RenvaNoEvents.LICENSE_REJECTED, newLicense);
                logLicenseViolation(newLicense, violationInfo.getViolations());

                // The rejection has already been reported by this point, and currentLicense is
                // left unchanged.
                return CompletableFuture.failedFuture(new LicenseViolationException(violationInfo.formatViolationMessage()));
            }

            currentLicense = newLicense;
            LOG.debug("License applied.");

            logLicenseEvent(RenvaNoEvents.LICENSE_APPLIED, currentLicense);

            // Callers receive the future that fireEvent returns for the LICENSE_APPLIED event.
            return fireEvent(LicenseEvent.LICENSE_APPLIED, LicenseUpdateEventParameters.applied(newLicense));
        } catch (Exception e) {
            logLicenseEvent(RenvaNoEvents.LICENSE_REJECTED, null);

            return CompletableFuture.failedFuture(e);
        }
    }

    @VisibleForTesting
    LicenseViolationInfo verifyLicenseExpiration(LocalDate currentDate) {
        LicenseViolationInfo licenseViolationInfoHolder = new LicenseViolationInfo();

        // Reads the expiration date of the held license, so a license must already have been
        // applied before this is called.
        LocalDate expirationDate = currentLicense.field(HoconLicenseField.EXPIRE_DATE);
        assert expirationDate != null;

        // The expiration day itself still counts as valid; only a later date is a violation.
        if (currentDate.isAfter(expirationDate)) {
            licenseViolationInfoHolder.addViolation(
                    "expireDate",
                    currentDate,
                    expirationDate,
                    String.format("License is expired. Expiration date: \"%s\"", expirationDate)
            );
        } else {
            Duration tillExpiration = Duration.between(currentDate.atStartOfDay(), expirationDate.atStartOfDay());

            // Warns when at most 90 days remain: 90 days before expiry it warns, 91 days before it
            // does not, and on the expiration day itself (0 days) it warns too.
            if (tillExpiration.compareTo(Duration.ofDays(90)) <= 0) {
                LOG.warn("License is going to expire soon. Expiration date: \"{}\"", expirationDate);
            }
        }

        return licenseViolationInfoHolder;
    }

    License currentLicense() {
        return currentLicense;
    }

    /**
     * Seconds from now until the next local midnight; for example, at 22:30 it returns 5400.
     */
    private static long getDelayToNextDay() {
        LocalDate nextDay = LocalDate.now().plusDays(1);

        Duration delay = Duration.between(LocalDateTime.now(), nextDay.atStartOfDay());

        return delay.toSeconds();
    }

    @Override
    public List<SystemView<?>> systemViews() {
        return List.of(LicenseSystemViews.createLicenseSystemView(this));
    }

    private void registerMetricSource() {
        metricManager.registerSource(new LicenseMetricSource(this));
        metricManager.enable("license");
    }

    /**
     * Reapply the actual content and signature from {@link LicenseConfiguration} of the product configuration.
     * Then, if the actual configuration has a valid license, apply it.
     */
    public CompletableFuture<Void> refreshLicense() {
        // Reading the configuration's current value means no change event is needed; if validation
        // fails, the returned future fails and the held license stays.
        LicenseView licenseView = licenseConfiguration.value();

        return applyNewLicense(licenseView.content(), licenseView.signature());
    }

    private void logLicenseEvent(RenvaNoEvents eventFactory, @Nullable License localLicense) {
        // With no license, as after an exception in applyNewLicense, the event carries no fields.
        notifier.accept(eventFactory.builder()
                .user(EventUser.system())
                .timestamp(System.currentTimeMillis())
                .fields(localLicense != null
                        ? Map.of("licenseId", localLicense.field(HoconLicenseField.ID))
                        : null)
                .build());
    }

    private void logLicenseViolation(
            License localLicense,
            Collection<LicenseViolationInfo.LicenseFieldViolationInfo> infos
    ) {
        // One LICENSE_VIOLATED event is sent per field violation, so two violated fields give two
        // events.
        for (LicenseViolationInfo.LicenseFieldViolationInfo info : infos) {
            // Copied into a HashMap so the optional value and bound can be added below; Map.of
            // rejects null, so the license id, name and message must be non-null here.
            Map<String, Object> fields = new HashMap<>(Map.of(
                    "licenseId", localLicense.field(HoconLicenseField.ID),
                    "name", info.name(),
                    "message", info.errorMessage()
            ));

            if (info.value() != null) {
                fields.put("value", info.value());
            }

            if (info.bound() != null) {
                fields.put("bound", info.bound());
            }

            notifier.accept(RenvaNoEvents.LICENSE_VIOLATED.builder()
                    .user(EventUser.system())
                    .timestamp(System.currentTimeMillis())
                    .fields(fields)
                    .build());
        }
    }
}
