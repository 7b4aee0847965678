/*
 * Decides how a replicated update is applied, given the current row and tombstone for its key, and
 * returns a Decision whose flags tell the caller which puts and removes to perform. Versions are
 * unmarshalled from byte columns of the row and tombstone and compared with the update's version.
 */
package org.renvano.internal.dr.processing;

import org.apache.ignite.table.Tuple;
import org.renvano.internal.dr.DrUpdate;
import org.renvano.internal.dr.DrUtils;
import org.renvano.internal.dr.common.GridCacheVersion;
import org.jetbrains.annotations.Nullable;

final class DrConflictResolutionRules {
    private DrConflictResolutionRules() {
        // No-op.
    }

    static Decision resolve(DrUpdate update, @Nullable Tuple existingRow, @Nullable Tuple existingTombstone) {
        // A tombstone that outranks the update skips it, whether the update is a row or a delete.
        if (supersededByTombstone(update, existingTombstone)) {
            return Decision.SKIP;
        }

        if (update.isTombstone()) {
            // A delete that is not skipped always writes a tombstone; it removes the row only when
            // a row exists and the delete overrides its version.
            return (existingRow != null && overridesExistingRow(update, existingRow))
                    ? Decision.REMOVE_ROW_PUT_TOMBSTONE : Decision.PUT_TOMBSTONE;
        } else {
            // A missing row is written; an existing row is replaced only when the update overrides
            // it, which is never the case if the row's DrVersion column yields no version.
            boolean putRow = existingRow == null || overridesExistingRow(update, existingRow);

            if (existingTombstone == null) {
                return putRow ? Decision.PUT_ROW : Decision.SKIP;
            }

            // The tombstone did not supersede this row update, so it is removed even if the row is
            // kept.
            return putRow ? Decision.PUT_ROW_REMOVE_TOMBSTONE : Decision.REMOVE_TOMBSTONE;
        }
    }

    static boolean supersededByTombstone(DrUpdate update, @Nullable Tuple existingTombstone) {
        if (existingTombstone == null) {
            return false;
        }

        GridCacheVersion tombstoneVersion = extractVersion(existingTombstone, "version");

        assert tombstoneVersion != null : "tombstone must have a version";

        // A delete must override the stored tombstone to go on; a row update is stopped only by a
        // strictly newer tombstone, compared without the data center rule.
        return update.isTombstone()
                ? !overridesExistingVersion(update.version(), tombstoneVersion)
                : tombstoneVersion.compareTo(update.version()) > 0;
    }

    static boolean overridesExistingRow(DrUpdate update, Tuple existingRow) {
        assert existingRow != null;

        GridCacheVersion existingVersion = extractVersion(existingRow, "DrVersion");

        return overridesExistingVersion(update.version(), existingVersion);
    }

    /**
     * With no existing version nothing is overridden; a different data center always wins, and
     * within one data center the new version wins ties.
     */
    static boolean overridesExistingVersion(GridCacheVersion newVersion, @Nullable GridCacheVersion existingVersion) {
        if (existingVersion == null) {
            return false;
        }

        if (existingVersion.dataCenterId() != newVersion.dataCenterId()) {
            return true;
        }

        return existingVersion.compareTo(newVersion) <= 0;
    }

    private static @Nullable GridCacheVersion extractVersion(Tuple row, String columnName) {
        byte[] version = row.value(columnName);
        return DrUtils.unmarshalVersion(version);
    }

    /**
     * Constructor flags are, in order, putRow, removeRow, putTombstone and removeTombstone.
     */
    enum Decision {
        SKIP(false, false, false, false),
        PUT_ROW(true, false, false, false),
        PUT_ROW_REMOVE_TOMBSTONE(true, false, false, true),
        REMOVE_TOMBSTONE(false, false, false, true),
        REMOVE_ROW_PUT_TOMBSTONE(false, true, true, false),
        PUT_TOMBSTONE(false, false, true, false);

        final boolean putRow;
        final boolean removeRow;
        final boolean putTombstone;
        final boolean removeTombstone;

        Decision(boolean putRow, boolean removeRow, boolean putTombstone, boolean removeTombstone) {
            this.putRow = putRow;
            this.removeRow = removeRow;
            this.putTombstone = putTombstone;
            this.removeTombstone = removeTombstone;
        }
    }
}
