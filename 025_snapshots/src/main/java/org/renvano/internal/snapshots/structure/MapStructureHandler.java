/*
 * Translates between catalog map descriptors and snapshot map views, for both capture and restore.
 * getStructures and getStructure turn catalog maps into Structure values.
 * createStructureDescriptors turns map ids into MapDescriptorView records holding the map, schema
 * and backing-table names. On restore, tryRestoreStructure registers a new map and renames its
 * backing SYSTEM table to the map's name; tryDropStructure removes a map of the same name. Both
 * try methods return false for non-map views, so a caller can offer each view to every registered
 * handler.
 */
package org.renvano.internal.snapshots.structure;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogMapDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.storage.DropMapEntry;
import org.apache.ignite.internal.catalog.storage.NewMapEntry;
import org.renvano.internal.snapshots.catalog.CommandState;
import org.renvano.internal.snapshots.meta.MapDescriptorView;
import org.renvano.internal.snapshots.meta.StructureView;
import org.jetbrains.annotations.Nullable;

/**
 * Map structure handler.
 */
public class MapStructureHandler implements StructureHandler {
    @Override
    public Set<Structure> getStructures(Catalog catalog) {
        // Each map becomes one Structure, built from its schema id, name, id and backing table id.
        return catalog.maps()
                .stream()
                .map(map -> Structure.toStructure(map.schemaId(), map.name(), map.id(), catalog, map.tableId()))
                .collect(Collectors.toSet());
    }

    @Override
    public @Nullable Structure getStructure(Catalog catalog, CatalogSchemaDescriptor schema, String structureName) {
        CatalogMapDescriptor map = schema.map(structureName);

        // A name with no map in this schema yields null, which the interface treats as "not of
        // this handler's type".
        return (map != null) ? Structure.toStructure(map.schemaId(), map.name(), map.id(), catalog, map.tableId()) : null;
    }

    @Override
    public boolean tryRestoreStructure(
            CommandState commandState,
            StructureView view,
            int schemaId,
            int tableId,
            AtomicInteger nextGeneratedStructureId
    ) {
        if (!(view instanceof MapDescriptorView)) {
            return false;
        }

        // The id is always drawn fresh from the shared counter, and no existing map is looked up
        // first. The counter advances before the command is applied, so a failure still consumes
        // the id.
        CatalogMapDescriptor descriptor = createMapDescriptor(
                (MapDescriptorView) view,
                nextGeneratedStructureId.getAndIncrement(),
                schemaId,
                tableId
        );

        commandState.applyCommand(new NewMapEntry(descriptor));

        // The backing table is renamed to match the map. For example, a view named M whose
        // tableName is T leads to renaming SYSTEM.T to M. Equal names skip the call.
        if (!view.tableName().equals(descriptor.name())) {
            StructureHandler.renameSystemTable(commandState, view, descriptor.name());
        }

        return true;
    }

    @Override
    public boolean tryDropStructure(CommandState commandState, StructureView view) {
        if (!(view instanceof MapDescriptorView)) {
            return false;
        }

        String schemaName = view.schemaName();

        // The lookup is by schema name and map name in the catalog held by the command state.
        CatalogMapDescriptor existingMap = commandState.catalog().map(schemaName, view.name());

        // An absent map is a no-op, but the method still reports the view as handled by returning
        // true.
        if (existingMap != null) {
            commandState.applyCommand(new DropMapEntry(existingMap.id()));
        }

        return true;
    }

    @Override
    public Set<StructureView> createStructureDescriptors(Catalog catalog, Set<Integer> structureIds) {
        // Ids that are not maps in this catalog are filtered out. The schema and table of each
        // found map are expected to exist, since their names are read without null checks.
        return structureIds.stream()
                .map(catalog::map)
                .filter(Objects::nonNull)
                .map(map ->
                        new MapDescriptorView(
                                map.name(),
                                catalog.schema(map.schemaId()).name(),
                                catalog.table(map.tableId()).name()
                        )
                )
                .collect(Collectors.toSet());
    }

    /**
     * Maps contribute no dependencies for tables, so this always returns an empty set.
     */
    @Override
    public Set<Structure> dependenciesForTables(Catalog catalog, Collection<CatalogTableDescriptor> tables) {
        // NO-OP
        return Set.of();
    }

    private static CatalogMapDescriptor createMapDescriptor(MapDescriptorView mapView, int id, int schemaId, int tableId) {
        // The constructor takes id, then tableId, then schemaId, which is a different order from
        // this method's parameters.
        return new CatalogMapDescriptor(
                id,
                tableId,
                schemaId,
                mapView.name()
        );
    }
}
