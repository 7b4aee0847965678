// Stand-in for the host platform's catalog manager: in-memory catalog versions on one node.
package org.apache.ignite.internal.catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogZoneDescriptor;
import org.apache.ignite.internal.catalog.events.CatalogEvent;
import org.apache.ignite.internal.catalog.events.CatalogEventParameters;
import org.apache.ignite.internal.catalog.events.CreateTableEventParameters;
import org.apache.ignite.internal.catalog.events.DropTableEventParameters;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.apache.ignite.internal.event.AbstractEventProducer;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.sql.SqlCommon;
import org.apache.ignite.internal.util.CompletableFutures;

public class CatalogManagerImpl extends AbstractEventProducer<CatalogEvent, CatalogEventParameters> implements CatalogManager {
    public static final String DEFAULT_ZONE_NAME = "Default";

    private final List<Catalog> versions = new ArrayList<>();

    private final HybridClock clock;

    public CatalogManagerImpl(HybridClock clock) {
        this.clock = clock;
        versions.add(new Catalog(0, INITIAL_TIMESTAMP.longValue(), 3,
                List.of(new CatalogZoneDescriptor(0, DEFAULT_ZONE_NAME, 25)),
                List.of(new CatalogSchemaDescriptor(1, SqlCommon.DEFAULT_SCHEMA_NAME, new CatalogTableDescriptor[0]),
                        new CatalogSchemaDescriptor(2, "SYSTEM", new CatalogTableDescriptor[0]))));
    }

    /**
     * Does nothing here; the real manager starts its update log and recovers the stored catalog
     * versions.
     */
    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public synchronized CompletableFuture<CatalogApplyResult> execute(List<CatalogCommand> commands) {
        Catalog latest = versions.get(versions.size() - 1);
        HybridTimestamp now = clock.now();
        UpdateContext context = new UpdateContext(latest);
        try {
            for (CatalogCommand command : commands) {
                for (UpdateEntry entry : command.get(context)) {
                    context.updateCatalog(catalog -> entry.applyUpdate(catalog, now));
                }
            }
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
        if (context.catalog() == latest) {
            return CompletableFuture.completedFuture(new CatalogApplyResult(latest.version()));
        }
        // The new version is active from the current clock time; the real manager activates a
        // version after a delay so that every node sees it first.
        Catalog newCatalog = context.catalog().withVersion(latest.version() + 1, now.longValue());
        versions.add(newCatalog);
        // Only table create and drop events fire here, after the version is stored; the real
        // manager fires an event for each kind of change that an update makes.
        fireTableEvents(latest, newCatalog);
        return CompletableFuture.completedFuture(new CatalogApplyResult(newCatalog.version()));
    }

    @Override
    public synchronized Catalog catalog(int catalogVersion) {
        return catalogVersion >= 0 && catalogVersion < versions.size() ? versions.get(catalogVersion) : null;
    }

    @Override
    public synchronized int activeCatalogVersion(long timestamp) {
        for (int i = versions.size() - 1; i > 0; i--) {
            if (versions.get(i).time() <= timestamp) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Catalog activeCatalog(long timestamp) {
        return catalog(activeCatalogVersion(timestamp));
    }

    @Override
    public synchronized int latestCatalogVersion() {
        return versions.size() - 1;
    }

    /** Notifies of the tables that a new version added and dropped. */
    private void fireTableEvents(Catalog before, Catalog after) {
        for (CatalogTableDescriptor table : after.tables()) {
            if (before.table(table.id()) == null) {
                fireEvent(CatalogEvent.TABLE_CREATE, new CreateTableEventParameters(after.version(), table));
            }
        }
        for (CatalogTableDescriptor table : before.tables()) {
            if (after.table(table.id()) == null) {
                fireEvent(CatalogEvent.TABLE_DROP, new DropTableEventParameters(after.version(), table.id()));
            }
        }
    }
}
