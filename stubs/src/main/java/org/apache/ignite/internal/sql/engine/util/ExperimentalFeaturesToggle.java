// Stand-in for the host platform's switches of experimental SQL features.
package org.apache.ignite.internal.sql.engine.util;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ExperimentalFeaturesToggle {
    /** Whether the SQL engine keeps and uses table statistics. */
    public static final AtomicBoolean STATISTICS_ENABLED = new AtomicBoolean();

    private ExperimentalFeaturesToggle() {
    }
}
