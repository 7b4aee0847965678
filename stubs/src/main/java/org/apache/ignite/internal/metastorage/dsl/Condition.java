// Stand-in for the host platform's metastorage invoke condition.
package org.apache.ignite.internal.metastorage.dsl;

import java.util.function.Function;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.metastorage.Entry;

public interface Condition {
    /** Tests the condition against the latest entries, read through the given function (never null). */
    boolean test(Function<ByteArray, Entry> entries);

    default Condition and(Condition other) {
        return Conditions.and(this, other);
    }

    default Condition or(Condition other) {
        return Conditions.or(this, other);
    }
}
