/*
 * Keeps, for each table, a chain of Row-Level Security checkers that follows the catalog history,
 * so that a read at any timestamp above the low watermark gets the rules that were in force at
 * that time. On start, recoverState replays every retained catalog version to rebuild the chains,
 * and only then are catalog and low-watermark listeners registered. Each table, property or policy
 * event pushes a new head onto the table's chain, linked to the previous head and stamped with the
 * catalog time. Low-watermark changes trim old links and, on the clean-up executor, drop chains of
 * tables whose drop version has fallen under the watermark.
 */
package org.apache.ignite.internal.table.policy;

import it.unimi.dsi.fastutil.ints.Int2LongMap;
import it.unimi.dsi.fastutil.ints.Int2LongMaps;
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogService;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTablePolicyDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTablePolicyPredicate;
import org.apache.ignite.internal.catalog.events.AlterTablePolicyEventParameters;
import org.apache.ignite.internal.catalog.events.AlterTablePropertiesEventParameters;
import org.apache.ignite.internal.catalog.events.CatalogEvent;
import org.apache.ignite.internal.catalog.events.CatalogEventParameters;
import org.apache.ignite.internal.catalog.events.CreateTableEventParameters;
import org.apache.ignite.internal.catalog.events.CreateTablePolicyEventParameters;
import org.apache.ignite.internal.catalog.events.DropTableEventParameters;
import org.apache.ignite.internal.catalog.events.DropTablePolicyEventParameters;
import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.lowwatermark.LowWatermark;
import org.apache.ignite.internal.lowwatermark.event.ChangeLowWatermarkEventParameters;
import org.apache.ignite.internal.lowwatermark.event.LowWatermarkEvent;
import org.apache.ignite.internal.schema.SchemaManager;
import org.apache.ignite.internal.sql.engine.api.expressions.ExpressionFactory;
import org.apache.ignite.internal.sql.engine.api.expressions.RowAccessor;
import org.apache.ignite.internal.sql.engine.api.expressions.RowFactoryFactory;
import org.apache.ignite.internal.util.LongPriorityQueue;
import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteException;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.jetbrains.annotations.Nullable;

/**
 * A class responsible for managing Row-Level Security (RLS) implementation.
 */
public class RlsPolicyManager {
    /**
     * Shared role matcher for policies that list no roles, so such a policy applies to every role.
     */
    private static final Predicate<String> ALL_MATCHES = role -> true;

    /** Factory method. */
    public static RlsPolicyManager create(
            CatalogService catalogService,
            SchemaManager schemaManager,
            LowWatermark lowWatermark,
            Executor cleanUpExecutor,
            LicenseFeatureChecker licenseFeatureChecker,
            RowFactoryFactory<?> rowFactoryFactory,
            RowAccessor<?> rowAccessor,
            ExpressionFactory expressionFactory
    ) {
        // Evaluated on every checkerForTable call, so a license change takes effect without
        // rebuilding any chain.
        BooleanSupplier rlsEnabled = () ->
                licenseFeatureChecker.enabledFeatures().contains(LicenseFeature.ROW_SECURITY);

        RlsExpressionFactory rlsExpressionFactory = new RlsExpressionFactory(
                rowFactoryFactory,
                rowAccessor,
                expressionFactory
        );
        return new RlsPolicyManager(catalogService, schemaManager, lowWatermark, cleanUpExecutor, rlsEnabled, rlsExpressionFactory);
    }

    /**
     * Table id to the newest head of its checker chain; older heads stay reachable through the
     * chain until trimmed at the low watermark.
     */
    private final ConcurrentMap<Integer, RlsCheckerChain> checkers = new ConcurrentHashMap<>();
    /**
     * Pending table drops ordered by the catalog version of the drop, so onLwmChanged can take off
     * exactly the drops the watermark has passed.
     */
    private final LongPriorityQueue<DestroyTableEvent> destructionEventsQueue = new LongPriorityQueue<>(DestroyTableEvent::catalogVersion);
    /**
     * Listener references are held in fields so that stop can remove the same instances that start
     * registered.
     */
    private final EventListener<CatalogEventParameters> onRlsChanged = this::onRlsChanged;
    private final EventListener<CreateTableEventParameters> onTableCreated = this::onTableCreated;
    private final EventListener<DropTableEventParameters> onTableDropped = this::onTableDropped;
    private final EventListener<CreateTablePolicyEventParameters> onPolicyCreated = this::onTablePolicyAdded;
    private final EventListener<DropTablePolicyEventParameters> onPolicyDropped = this::onTablePolicyDropped;
    private final EventListener<AlterTablePolicyEventParameters> onPolicyChanged = this::onTablePolicyChanged;
    private final EventListener<ChangeLowWatermarkEventParameters> onWatermarkChanged = this::onLwmChanged;
    private final CatalogService catalogService;
    private final SchemaManager schemaManager;
    private final LowWatermark lowWatermark;
    private final Executor cleanUpExecutor;
    private final BooleanSupplier rlsEnabled;
    private final RlsExpressionFactory expressionFactory;

    /** Constructor. */
    public RlsPolicyManager(
            CatalogService catalogService,
            SchemaManager schemaManager,
            LowWatermark lowWatermark,
            Executor cleanUpExecutor,
            BooleanSupplier rlsEnabled,
            RlsExpressionFactory expressionFactory
    ) {
        this.catalogService = catalogService;
        this.schemaManager = schemaManager;
        this.lowWatermark = lowWatermark;
        this.cleanUpExecutor = cleanUpExecutor;
        this.rlsEnabled = rlsEnabled;
        this.expressionFactory = expressionFactory;
    }

    /** Returns a Row-Level Security checker for the given table identifier at a given time. */
    public RlsChecker checkerForTable(int tableId, HybridTimestamp ts) {
        RlsCheckerChain chain = checkers.get(tableId);

        // The license check comes before resolving, so with the feature off no timestamp lookup
        // happens and a missing chain (null) falls to the restricted checker.
        if (!rlsEnabled.getAsBoolean()) {
            // Without the RLS feature, tables with RLS turned off stay fully accessible, others are restricted.
            return chain instanceof AllowForAllChecker
                    ? AllowForAllChecker.PERMISSIVE_CHECKER : AllowForSystemUserChecker.RESTRICTED_CHECKER;
        }

        // resolve picks the chain link in force at the timestamp; it is null when the chain is
        // missing or the needed link has been trimmed below the low watermark.
        RlsChecker checker = chain != null ? chain.resolve(ts.longValue()) : null;

        if (checker == null) {
            throw new IgniteException(
                    ErrorGroups.Common.INTERNAL_ERR,
                    IgniteStringFormatter.format(
                            "Row-Level Security checker not found. Is operation drown under low watermark? [tableId={}, ts={}]",
                                    tableId, ts
                    )
            );
        }

        return checker;
    }

    /** Starts the manager. */
    public void start() {
        // The history is replayed before any listener is attached, so the chains already hold
        // every retained version when live events start adding to them.
        recoverState();

        catalogService.listen(CatalogEvent.TABLE_CREATE, onTableCreated);
        catalogService.listen(CatalogEvent.TABLE_ALTER, onRlsChanged);
        catalogService.listen(CatalogEvent.TABLE_DROP, onTableDropped);

        catalogService.listen(CatalogEvent.TABLE_POLICY_CREATE, onPolicyCreated);
        catalogService.listen(CatalogEvent.TABLE_POLICY_DROP, onPolicyDropped);
        catalogService.listen(CatalogEvent.TABLE_POLICY_ALTER, onPolicyChanged);

        lowWatermark.listen(LowWatermarkEvent.LOW_WATERMARK_CHANGED, onWatermarkChanged);
    }

    /** Looks through the catalog history to find out the current state. */
    private void recoverState() {
        int startVer = catalogService.earliestCatalogVersion();
        int endVer = catalogService.latestCatalogVersion();

        // Per-table memory of the last seen RLS flag and policy set, used to push a new chain link
        // only when one of them changes between consecutive versions.
        class TableState {
            private boolean previousSecurityEnabled;
            /**
             * Policy id to its update timestamp; a policy that is altered gets a new timestamp, so
             * map equality detects edits as well as additions and removals.
             */
            private Int2LongMap policiesSet;

            private TableState(boolean previousSecurityEnabled, Int2LongMap policiesSet) {
                this.previousSecurityEnabled = previousSecurityEnabled;
                this.policiesSet = policiesSet;
            }
        }

        Int2ObjectMap<TableState> statesByTableId = new Int2ObjectOpenHashMap<>();

        for (int ver = startVer; ver <= endVer; ver++) {
            Catalog catalog = catalogService.catalog(ver);
            // Starts as every table known so far; tables found in this version are removed below,
            // and whatever is left was dropped in this version.
            IntSet droppedTables = new IntOpenHashSet(statesByTableId.keySet());

            for (CatalogTableDescriptor table : catalog.tables()) {
                TableState tableState = statesByTableId.get(table.id());
                List<CatalogTablePolicyDescriptor> tablePolicies = catalog.policies(table.id());

                // Tables without policies share the immutable empty map, which still compares
                // equal to any other empty map in the check further down.
                Int2LongMap tablePoliciesById = tablePolicies.isEmpty()
                        ? Int2LongMaps.EMPTY_MAP : new Int2LongOpenHashMap(tablePolicies.size());

                tablePolicies.forEach(policy -> {
                    tablePoliciesById.put(policy.id(), HybridTimestamp.hybridTimestampToLong(policy.updateTimestamp()));
                });

                droppedTables.remove(table.id());

                // If a table is not found in a map, then it was created.
                if (tableState == null) {
                    tableState = new TableState(table.properties().securityEnabled(), tablePoliciesById);
                    statesByTableId.put(table.id(), tableState);
                } else if (table.properties().securityEnabled() != tableState.previousSecurityEnabled) {
                    // RLS flag changed.
                    tableState.previousSecurityEnabled = table.properties().securityEnabled();
                    tableState.policiesSet = tablePoliciesById;
                } else {
                    // With RLS off, policy edits do not matter because the AllowForAllChecker
                    // ignores them. For example, table 5 disabled at v1 and enabled with policy 7
                    // at v2 gets an AllowForAllChecker at v1 and a policy checker at v2, while an
                    // unchanged v3 adds nothing.
                    if (!table.properties().securityEnabled() || tableState.policiesSet.equals(tablePoliciesById)) {
                        // RLS flag is still the same as previous. Or
                        // table's policy set is unchanged.
                        continue;
                    }

                    tableState.policiesSet = tablePoliciesById;
                }

                if (table.properties().securityEnabled()) {
                    updatePolicies(catalog, table.id());
                } else {
                    disableRls(catalog, table.id());
                }
            }

            // A drop is recorded with the first version in which the table is missing, matching
            // the version onTableDropped uses for live drops.
            droppedTables.forEach((int tableId) -> {
                statesByTableId.remove(tableId);
                destructionEventsQueue.enqueue(new DestroyTableEvent(catalog.version(), tableId));
            });
        }
    }

    /** Stops the manager. */
    public void stop() {
        catalogService.removeListener(CatalogEvent.TABLE_CREATE, onTableCreated);
        catalogService.removeListener(CatalogEvent.TABLE_ALTER, onRlsChanged);
        catalogService.removeListener(CatalogEvent.TABLE_DROP, onTableDropped);

        catalogService.removeListener(CatalogEvent.TABLE_POLICY_CREATE, onPolicyCreated);
        catalogService.removeListener(CatalogEvent.TABLE_POLICY_DROP, onPolicyDropped);
        catalogService.removeListener(CatalogEvent.TABLE_POLICY_ALTER, onPolicyChanged);

        lowWatermark.removeListener(LowWatermarkEvent.LOW_WATERMARK_CHANGED, onWatermarkChanged);

        // Clears all state, so a later start rebuilds the chains from the catalog again.
        checkers.clear();
        destructionEventsQueue.clear();
    }

    /**
     * TABLE_ALTER also carries other changes; only property alterations that set the RLS flag add
     * a link, and a null flag means the flag was not part of this alteration.
     */
    private CompletableFuture<Boolean> onRlsChanged(CatalogEventParameters parameters) {
        if (parameters instanceof AlterTablePropertiesEventParameters) {
            AlterTablePropertiesEventParameters setPropertyParameters = ((AlterTablePropertiesEventParameters) parameters);

            Boolean rlsEnabled = setPropertyParameters.rowLevelSecurityEnabled();

            if (rlsEnabled != null) {
                Catalog catalog = catalogService.catalog(setPropertyParameters.catalogVersion());

                if (rlsEnabled) {
                    updatePolicies(catalog, setPropertyParameters.tableId());
                } else {
                    disableRls(catalog, setPropertyParameters.tableId());
                }
            }
        }

        return CompletableFuture.completedFuture(false);
    }

    private CompletableFuture<Boolean> onTableCreated(CreateTableEventParameters parameters) {
        Catalog catalog = catalogService.catalog(parameters.catalogVersion());
        if (parameters.tableDescriptor().properties().securityEnabled()) {
            updatePolicies(catalog, parameters.tableId());
        } else {
            disableRls(catalog, parameters.tableId());
        }

        return CompletableFuture.completedFuture(false);
    }

    private CompletableFuture<Boolean> onTableDropped(DropTableEventParameters parameters) {
        // The table no longer exists in the drop version, so the previous version is read to
        // confirm the table was known before the drop.
        Catalog catalog = catalogService.catalog(parameters.catalogVersion() - 1);
        CatalogTableDescriptor descriptor = catalog.table(parameters.tableId());
        if (descriptor == null) {
            return CompletableFuture.completedFuture(false);
        }

        // The chain is not removed here: reads at timestamps before the drop may still need it, so
        // removal waits until the low watermark passes the drop version.
        destructionEventsQueue.enqueue(new DestroyTableEvent(parameters.catalogVersion(), parameters.tableId()));

        return CompletableFuture.completedFuture(false);
    }

    private CompletableFuture<Boolean> onTablePolicyAdded(CreateTablePolicyEventParameters parameters) {
        Catalog catalog = catalogService.catalog(parameters.catalogVersion());

        // Only policies present in the new catalog version lead to a rebuild, and only for tables
        // with RLS on; with RLS off the AllowForAllChecker stays in place.
        if (catalog.policy(parameters.descriptor().id()) != null) {
            CatalogTableDescriptor tableDescriptor = catalog.table(parameters.descriptor().tableId());

            if (tableDescriptor != null && tableDescriptor.properties().securityEnabled()) {
                updatePolicies(catalog, tableDescriptor.id());
            }
        }

        return CompletableFuture.completedFuture(false);
    }

    private CompletableFuture<Boolean> onTablePolicyDropped(DropTablePolicyEventParameters parameters) {
        Catalog catalog = catalogService.catalog(parameters.catalogVersion());
        // The dropped policy is gone from the new version, so its table id is looked up in the
        // previous one.
        Catalog previousCatalog = catalogService.catalog(parameters.catalogVersion() - 1);
        CatalogTablePolicyDescriptor policyDescriptor = previousCatalog.policy(parameters.policyId());

        if (policyDescriptor != null) {
            CatalogTableDescriptor tableDescriptor = catalog.table(policyDescriptor.tableId());

            if (tableDescriptor != null && tableDescriptor.properties().securityEnabled()) {
                updatePolicies(catalog, tableDescriptor.id());
            }
        }

        return CompletableFuture.completedFuture(false);
    }

    private CompletableFuture<Boolean> onTablePolicyChanged(AlterTablePolicyEventParameters parameters) {
        // An altered policy exists in the new version, so both the policy and its table are read
        // from that version.
        Catalog catalog = catalogService.catalog(parameters.catalogVersion());
        CatalogTablePolicyDescriptor policyDescriptor = catalog.policy(parameters.policyId());

        if (policyDescriptor != null) {
            CatalogTableDescriptor tableDescriptor = catalog.table(policyDescriptor.tableId());

            if (tableDescriptor != null && tableDescriptor.properties().securityEnabled()) {
                updatePolicies(catalog, tableDescriptor.id());
            }
        }

        return CompletableFuture.completedFuture(false);
    }

    /**
     * Rebuilds the whole policy set of the table from the catalog and pushes it as the new chain
     * head, linked to the old head.
     */
    private void updatePolicies(Catalog catalog, int tableId) {
        RlsCheckerChain latest = checkers.get(tableId);

        RlsCheckerChain next = convertPolicies(catalog, tableId, latest);
        RlsCheckerChain old = checkers.put(tableId, next);
        // Expects no other update of this table's entry between the get and the put, since the new
        // link was built on top of the head read earlier.
        assert old == latest;
    }

    /**
     * Returns a chain link effective from the catalog's time; latest becomes its predecessor and
     * is null for a table's first link.
     */
    private RlsCheckerChain convertPolicies(Catalog catalog, int tableId, @Nullable RlsCheckerChain latest) {
        List<CatalogTablePolicyDescriptor> policyDescriptors = catalog.policies(tableId);

        if (policyDescriptors.isEmpty()) {
            // RLS on with no policies yields the restrictive AllowForSystemUserChecker rather than
            // an empty policy list.
            return new AllowForSystemUserChecker(catalog.time(), latest);
        }

        List<RlsPolicy> policies = new ArrayList<>();

        for (CatalogTablePolicyDescriptor policyDescriptor : policyDescriptors) {
            CatalogTablePolicyPredicate predicate = policyDescriptor.predicate();
            RlsPolicy rlsPolicy = createRlsPolicy(catalog, tableId, policyDescriptor.roles(), predicate.expression());

            policies.add(rlsPolicy);
        }

        // Resolves, for a timestamp, the table's latest schema version in the catalog active at
        // that time, so rows can be read with the schema they were written under.
        VersionResolver resolver = ts -> {

            Catalog activeCatalog = catalogService.activeCatalog(ts);
            assert activeCatalog != null;

            CatalogTableDescriptor table = activeCatalog.table(tableId);
            assert table != null;

            return table.latestSchemaVersion();
        };

        // The policy list is copied into an immutable list before it is handed to the checker.
        return new PolicyBasedChecker(
                resolver,
                List.copyOf(policies),
                schemaManager.schemaRegistry(tableId),
                catalog.time(),
                latest
        );
    }

    /**
     * Pushes an AllowForAllChecker as the new head; checkerForTable uses that type to keep a table
     * open when the license lacks the RLS feature.
     */
    private void disableRls(Catalog catalog, int tableId) {
        RlsCheckerChain latest = checkers.get(tableId);
        RlsCheckerChain next = new AllowForAllChecker(catalog.time(), latest);

        RlsCheckerChain old = checkers.put(tableId, next);
        assert old == latest;
    }

    private CompletableFuture<Boolean> onLwmChanged(ChangeLowWatermarkEventParameters parameters) {

        long newWatermark = parameters.newLowWatermark().longValue();

        // Turns the watermark timestamp into the catalog version active at that time, because
        // destroy events are keyed by catalog version.
        int newEarliestCatalogVersion = catalogService.activeCatalogVersion(newWatermark);

        // The listener returns at once; clean-up runs later on the executor, so checkers below the
        // watermark may still be present for a short time.
        cleanUpExecutor.execute(() -> {
            // Removes chains of tables dropped at or before the watermark's catalog version; for
            // example, with version 10 active at the watermark, a drop at version 8 is removed and
            // a drop at version 12 stays queued.
            destructionEventsQueue.drainUpTo(newEarliestCatalogVersion).forEach(event -> {
                checkers.remove(event.tableId());
            });

            // Trimming drops chain links that timestamps at or above the new watermark can no
            // longer resolve to.
            checkers.values().forEach(checker -> {
                checker.trim(newWatermark);
            });
        });

        return CompletableFuture.completedFuture(false);
    }

    /**
     * A queued table drop; catalogVersion is the priority key of destructionEventsQueue.
     */
    private static class DestroyTableEvent {
        final int catalogVersion;

        final int tableId;

        DestroyTableEvent(int catalogVersion, int tableId) {
            this.catalogVersion = catalogVersion;
            this.tableId = tableId;
        }

        int catalogVersion() {
            return catalogVersion;
        }

        int tableId() {
            return tableId;
        }
    }

    /**
     * Builds one policy from its role set and predicate text, compiled against the table
     * descriptor of the given catalog version.
     */
    private RlsPolicy createRlsPolicy(Catalog catalog, int tableId, Set<String> roles, String expression) {
        CatalogTableDescriptor table = catalog.table(tableId);
        assert table != null : "Table does not exist " + tableId;

        RlsExpression rlsExpression = expressionFactory.createExpression(expression, table);

        // An empty role set means the policy applies to every role; otherwise a role matches only
        // if it is listed.
        Predicate<String> roleMatcher = roles.isEmpty() ? ALL_MATCHES : roles::contains;

        return new RlsPolicy(roleMatcher, rlsExpression);
    }
}
