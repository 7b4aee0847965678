/*
 * Turns snapshot list items into the header row and the flat cell list of the CLI table.
 * outputHeaders and outputContent read the same three input flags, and addSnapshotListItemToResult
 * appends cells in exactly the header order, so each item yields one full row. Items are sorted
 * newest first by creation time on a copy, and the name lists inside a cell are sorted and joined
 * with commas.
 */
package org.renvano.internal.cli.call.snapshot;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.rest.client.model.SnapshotListItem;
import org.jetbrains.annotations.Nullable;

class SnapshotListCallUtils {
    private static final String SNAPSHOT_ID_HEADER = "Snapshot ID";
    private static final String PARENT_SNAPSHOT_ID_HEADER = "Parent Snapshot ID";
    private static final String SNAPSHOT_TYPE_HEADER = "Type";
    private static final String SNAPSHOT_CREATION_TIME_HEADER = "Creation Time";
    private static final String SNAPSHOT_PATH_NAME_HEADER = "Source";
    private static final String SNAPSHOT_PATH_TYPE_HEADER = "Path type";
    private static final String SNAPSHOT_PATH_URI_HEADER = "URI";
    private static final String SNAPSHOT_TARGET_NODE_SIZE_HEADER = "Number of target nodes";
    private static final String SNAPSHOT_ACTUAL_NODE_SIZE_HEADER = "Number of actual nodes";
    private static final String SNAPSHOT_TARGET_NODE_NAMES_HEADER = "Target nodes";
    private static final String SNAPSHOT_ACTUAL_NODE_NAMES_HEADER = "Actual nodes";
    private static final String SNAPSHOT_NUMBER_TABLES_HEADER = "Number of tables";
    private static final String SNAPSHOT_TABLE_NAMES_HEADER = "Tables";

    /**
     * Reverses the natural order of the creation time, so the newest snapshot is listed first.
     */
    private static final Comparator<SnapshotListItem> SNAPSHOT_LIST_ITEM_COMPARATOR_BY_CREATION_TIME_DESC =
            Comparator.comparing(SnapshotListItem::getCreationTime).reversed();

    static List<String> outputContent(SnapshotListCallInput input, List<SnapshotListItem> list) {
        // Sorting a copy leaves the list returned by the REST client untouched.
        List<SnapshotListItem> copy = new ArrayList<>(list);
        copy.sort(SNAPSHOT_LIST_ITEM_COMPARATOR_BY_CREATION_TIME_DESC);
        // Cells are appended one row after another; for example, with the URI flag off there are
        // nine columns, so two items give eighteen cells.
        List<String> res = new ArrayList<>();
        for (SnapshotListItem item : copy) {
            addSnapshotListItemToResult(input, item, res);
        }
        return res;
    }

    static List<String> outputHeaders(SnapshotListCallInput input) {
        return outputHeaders(
                input.isShowNodeNames(),
                input.isShowTableNames(),
                input.isShowSnapshotUri()
        );
    }

    private static List<String> outputHeaders(boolean showNodeNames, boolean showTableNames, boolean showSnapshotUri) {
        // Copied into an ArrayList because List.of returns an unmodifiable list, which would
        // reject add.
        List<String> headers = new ArrayList<>(commonHeaders());
        if (showSnapshotUri) {
            headers.add(SNAPSHOT_PATH_URI_HEADER);
        }
        if (showNodeNames) {
            headers.add(SNAPSHOT_TARGET_NODE_NAMES_HEADER);
            headers.add(SNAPSHOT_ACTUAL_NODE_NAMES_HEADER);
        } else {
            headers.add(SNAPSHOT_TARGET_NODE_SIZE_HEADER);
            headers.add(SNAPSHOT_ACTUAL_NODE_SIZE_HEADER);
        }
        if (showTableNames) {
            headers.add(SNAPSHOT_TABLE_NAMES_HEADER);
        } else {
            headers.add(SNAPSHOT_NUMBER_TABLES_HEADER);
        }
        return headers;
    }

    private static List<String> commonHeaders() {
        // These six columns appear in every layout; after them come the optional URI column, two
        // node columns and one table column.
        return List.of(SNAPSHOT_ID_HEADER, PARENT_SNAPSHOT_ID_HEADER, SNAPSHOT_TYPE_HEADER, SNAPSHOT_CREATION_TIME_HEADER,
                SNAPSHOT_PATH_NAME_HEADER, SNAPSHOT_PATH_TYPE_HEADER);
    }

    /**
     * The order of adds must match outputHeaders column for column, or values shift under the
     * wrong headers.
     */
    private static void addSnapshotListItemToResult(SnapshotListCallInput input, SnapshotListItem item, List<String> res) {
        res.add(item.getId().toString());
        // A snapshot without a parent yields an empty cell instead of the text null.
        res.add(emptyIfNull(item.getParentId()));
        res.add(item.getType().toString());
        res.add(createTimeToString(item.getCreationTime().longValue()));
        res.add(item.getUriName());
        res.add(item.getUriType().name());
        if (input.isShowSnapshotUri()) {
            res.add(item.getUri());
        }
        if (input.isShowNodeNames()) {
            // Node names are sorted on a copy, so the item's own list keeps its order and the cell
            // reads the same on every run.
            res.add(String.join(",", copyOfSorted(item.getTargetNodeNames())));
            res.add(String.join(",", copyOfSorted(item.getActualNodeNames())));
        } else {
            res.add(Integer.toString(item.getTargetNodeSize().intValue()));
            res.add(Integer.toString(item.getActualNodeSize().intValue()));
        }
        if (input.isShowTableNames()) {
            res.add(String.join(",", copyOfSorted(item.getTableNames())));
        } else {
            res.add(Integer.toString(item.getTableNumber().intValue()));
        }
    }

    private static List<String> copyOfSorted(List<String> list) {
        List<String> res = new ArrayList<>(list);
        res.sort(String::compareTo);
        return res;
    }

    private static String emptyIfNull(@Nullable Object content) {
        return content == null ? "" : content.toString();
    }

    private static String createTimeToString(long time) {
        // The creation time is a hybrid timestamp; only its physical part, read as epoch
        // milliseconds, is kept and printed as an ISO-8601 instant at UTC offset, so the logical
        // part is dropped.
        return Instant.ofEpochMilli(HybridTimestamp.hybridTimestamp(time).getPhysical())
                .atOffset(ZoneOffset.UTC)
                .toString();
    }
}
