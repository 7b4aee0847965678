// Stand-in for the host platform's executor of DDL commands: applies catalog commands to the catalog.
package org.apache.ignite.internal.sql.engine.exec.ddl;

import java.util.concurrent.CompletableFuture;
import java.util.function.LongSupplier;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.hlc.ClockService;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.rbac.Rbac;

public class DdlCommandHandler {
    private final CatalogManager catalogManager;

    public DdlCommandHandler(CatalogManager catalogManager, Rbac rbac, ClockService clockService,
            LongSupplier partitionIdleSafeTimePropagationPeriodMsSupplier, LicenseFeatureChecker licenseFeatureChecker) {
        this.catalogManager = catalogManager;
    }

    /** Applies the command; the result tells whether the catalog changed. */
    public CompletableFuture<Boolean> handle(CatalogCommand cmd) {
        int before = catalogManager.latestCatalogVersion();

        return catalogManager.execute(cmd).thenApply(res -> catalogManager.latestCatalogVersion() != before);
    }
}
