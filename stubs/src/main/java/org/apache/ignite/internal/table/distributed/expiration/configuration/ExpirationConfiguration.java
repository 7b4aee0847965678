// Stand-in for the host platform's expired-rows cleaner settings.
package org.apache.ignite.internal.table.distributed.expiration.configuration;

import org.apache.ignite.configuration.ConfigurationValue;

public interface ExpirationConfiguration {
    ConfigurationValue<Integer> batchSize();

    ConfigurationValue<Integer> parallelismLevel();

    ConfigurationValue<Long> checkInterval();
}
