/*
 * Keeps receiver metrics per data center and cache plus one aggregated set, and exposes them as
 * platform MBeans when metrics are enabled in the configuration. Each per-cache listener created
 * by getOrCreateCacheMetrics forwards its events to the aggregated DrReceiverMxBeanImpl, so the
 * totals build up from per-cache events. start registers the aggregated bean,
 * getOrCreateCacheMetrics registers each new per-cache bean, and stop blocks further creation and
 * unregisters the recorded bean names. The mux lock guards the list of registered names shared by
 * these paths.
 */
package org.renvano.internal.dr.metrics;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.JMException;
import javax.management.ObjectName;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.lang.ErrorGroups;
import org.renvano.dr.configuration.DrReceiverServerView;

/**
 * Manages metrics for data center replication receiver hub.
 */
public class DrReceiverMetricsManager {
    public static final String GROUP_NAME = "Data center replication";
    public static final String DR_RECEIVER_REG_NAME_FORMAT = "receiver.dc{}.{}";

    private static final IgniteLogger LOG = Loggers.forClass(DrReceiverMetricsManager.class);

    private final boolean enabled;

    private final List<ObjectName> registeredBeans = new ArrayList<>();
    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();
    private final Object mux = new Object();

    private final DrReceiverMxBeanImpl aggregatedMetrics;
    private final ConcurrentHashMap<CacheMetricsMapKey, DrBatchEventListener> cacheMetricsMap =
            new ConcurrentHashMap<>();

    public DrReceiverMetricsManager(DrReceiverServerView cfg) {
        this.enabled = cfg.drReceiverMetricsEnabled();

        aggregatedMetrics = new DrReceiverMxBeanImpl(cfg);
    }

    /**
     * Gets or creates metrics for data center replication from the given data center and cache.
     *
     * @param dataCenterId Data center ID.
     * @param cacheName Cache name.
     * @return Cache metrics.
     */
    public DrBatchEventListener getOrCreateCacheMetrics(byte dataCenterId, String cacheName) {
        // With metrics disabled, callers get the shared no-op listener and nothing is stored or
        // registered.
        if (!enabled) {
            return DrBatchEventListener.NOOP_LISTENER;
        }

        // Once stop has blocked the lock, creation fails with a node-stopping error instead of
        // registering beans after they were unregistered.
        if (!busyLock.enterBusy()) {
            throw new IgniteInternalException(ErrorGroups.Common.NODE_STOPPING_ERR, new NodeStoppingException());
        }

        try {
            CacheMetricsMapKey key = new CacheMetricsMapKey(dataCenterId, cacheName);

            // A candidate is built on every call and dropped if the map already holds one for the
            // key.
            DrReceiverCacheMetricsMxBeanImpl newMetrics =
                    new DrReceiverCacheMetricsMxBeanImpl(aggregatedMetrics);

            DrBatchEventListener existingMetrics = cacheMetricsMap.putIfAbsent(
                    key,
                    newMetrics
            );

            // Only the caller whose putIfAbsent inserted the candidate registers it, so each key
            // gets at most one MBean; for example, data center 1 and cache "orders" register under
            // the name "receiver.dc1.orders".
            if (existingMetrics != null) {
                return existingMetrics;
            } else {
                registerMxBean(newMetrics, DrReceiverCacheMetricsMxBean.class, key.name());
            }

            return newMetrics;
        } finally {
            busyLock.leaveBusy();
        }
    }

    public void start() {
        if (enabled) {
            registerMxBean(aggregatedMetrics, DrReceiverMxBean.class, "receiver");
        }
    }

    public void stop() {
        // Blocking comes before the enabled check, so new getOrCreateCacheMetrics calls are shut
        // out in either mode.
        busyLock.block();

        if (!enabled) {
            return;
        }

        try {
            // Held so that no registration adds to registeredBeans while the list is being walked.
            synchronized (mux) {
                registeredBeans.forEach(this::unregisterMxBean);
            }
        } catch (Exception e) {
            LOG.warn("Unable to stop metric manager", e);
        }
    }

    /**
     * Registers the implementation, wrapped in AnnotationAwareStandardMxBean, with the platform
     * MBean server; a JMException is only logged, so the metrics still count but the name is not
     * recorded for stop.
     */
    private <T> void registerMxBean(T implementation, Class<T> mbeanInterface, String name) {
        try {
            synchronized (mux) {
                ObjectName objectName = ManagementFactory.getPlatformMBeanServer().registerMBean(
                        new AnnotationAwareStandardMxBean(implementation, mbeanInterface),
                        IgniteUtils.makeMbeanName(null, GROUP_NAME, name)
                ).getObjectName();

                registeredBeans.add(objectName);
            }
        } catch (JMException e) {
            LOG.error("MBean for metric set {} can't be created.", e, name);
        }
    }

    private void unregisterMxBean(ObjectName objectName) {
        try {
            // A failure is logged for this bean alone, so stop goes on with the remaining names.
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(objectName);
        } catch (JMException e) {
            LOG.error("Failed to unregister MBean: {}", e, objectName);
        }
    }

    /**
     * Map key for per-cache metrics; equals and hashCode both use the data center ID and the cache
     * name, and Objects.equals lets two null names match.
     */
    static class CacheMetricsMapKey {
        final byte dataCenterId;
        final String cacheName;

        CacheMetricsMapKey(byte dataCenterId, String cacheName) {
            this.dataCenterId = dataCenterId;
            this.cacheName = cacheName;
        }

        String name() {
            return IgniteStringFormatter.format(DR_RECEIVER_REG_NAME_FORMAT, dataCenterId, cacheName);
        }

        @Override public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CacheMetricsMapKey that = (CacheMetricsMapKey) o;

            return dataCenterId == that.dataCenterId && Objects.equals(cacheName, that.cacheName);
        }

        @Override public int hashCode() {
            return Objects.hash(dataCenterId, cacheName);
        }
    }
}
