// Stand-in for the host platform's continuous-query helpers.
package org.apache.ignite.internal.continuousquery;

import java.util.Set;
import org.apache.ignite.table.TableRowEventType;

public final class ContinuousQueryUtils {
    private ContinuousQueryUtils() {
    }

    /** One bit per event type, by its ordinal. */
    public static byte encodeEventTypes(Set<TableRowEventType> eventTypes) {
        byte res = 0;

        for (TableRowEventType type : eventTypes) {
            res |= (byte) (1 << type.ordinal());
        }

        return res;
    }
}
