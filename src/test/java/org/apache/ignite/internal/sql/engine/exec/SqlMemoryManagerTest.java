/*
 * Checks how the SQL memory manager turns its node and statement quota settings into byte quotas
 * and enforces them. Stub settings supply fixed strings; once started, the manager hands out a
 * statement context provider whose fragment contexts acquire rows against the quota. Closing the
 * provider must return the reserved total to zero, and zero settings must turn reservation off.
 */
package org.apache.ignite.internal.sql.engine.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.renvano.lang.RenvanoErrorGroups.MemoryQuota.STATEMENT_MEMORY_QUOTA_EXCEEDED_ERR;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.configuration.ConfigurationValue;
import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.sql.SqlException;
import org.junit.jupiter.api.Test;

/** The SQL memory quota: the node and statement quotas from the settings, and a statement stopped at its quota. */
class SqlMemoryManagerTest {
    /**
     * Stub setting that only returns the given string; update throws and listeners are ignored, so
     * the value cannot change during a test.
     */
    private static ConfigurationValue<String> value(String value) {
        return new ConfigurationValue<>() {
            @Override
            public CompletableFuture<Void> update(String newValue) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String key() {
                return "quota";
            }

            @Override
            public String value() {
                return value;
            }

            @Override
            public void listen(ConfigurationListener<String> listener) {
            }

            @Override
            public void stopListen(ConfigurationListener<String> listener) {
            }
        };
    }

    @Test
    void statementStopsAtItsQuotaCappedByTheNodeQuota() {
        MetricManager metrics = new MetricManager();
        // "1m" is 1 << 20 = 1,048,576 bytes; "200%" would exceed the whole node quota, and the
        // statement quota comes out equal to the node quota.
        SqlMemoryManager<Object[]> manager = new SqlMemoryManager<>(value("1m"), value("200%"), metrics);
        manager.start();

        assertEquals(1 << 20, manager.nodeMemoryQuota());
        assertEquals(1 << 20, manager.statementMemoryQuota());
        assertEquals(String.valueOf(1 << 20), metrics.enabledMetricSets().get("sql.memory").metrics().get("StatementLimit").get());

        MemoryContextProvider<Object[]> statement = manager.createStatementMemoryContextProvider();
        MemoryContext<Object[]> fragment = statement.create();
        Object[] row = {new byte[600_000]};

        // One 600,000-byte row fits, and reserved is at least the array's length.
        fragment.acquire(row);
        assertTrue(manager.reserved() >= 600_000);

        // A second copy would bring the total past 1,200,000, over the 1,048,576 quota: acquire
        // throws the statement-quota error, tryAcquire returns false instead.
        SqlException e = assertThrows(SqlException.class, () -> fragment.acquire(row));
        assertEquals(STATEMENT_MEMORY_QUOTA_EXCEEDED_ERR, e.code());
        assertFalse(fragment.tryAcquire(row));

        statement.close();
        assertEquals(0, manager.reserved());
    }

    @Test
    void zeroQuotasTurnTrackingOff() {
        // With both settings "0", a 16 MiB row (1 << 24) is accepted and nothing is reserved.
        SqlMemoryManager<Object[]> manager = new SqlMemoryManager<>(value("0"), value("0"), new MetricManager());
        manager.start();

        MemoryContext<Object[]> fragment = manager.createStatementMemoryContextProvider().create();
        fragment.acquire(new Object[]{new byte[1 << 24]});
        assertEquals(0, manager.reserved());
    }
}
