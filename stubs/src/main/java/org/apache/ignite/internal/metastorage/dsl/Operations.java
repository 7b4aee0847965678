// Stand-in for the host platform's metastorage operation factory.
package org.apache.ignite.internal.metastorage.dsl;

import org.apache.ignite.internal.lang.ByteArray;

public final class Operations {
    private static final Operation NOOP = new Operation(Operation.Type.NOOP, null, null);

    private Operations() {
    }

    public static Operation put(ByteArray key, byte[] value) {
        return new Operation(Operation.Type.PUT, key, value);
    }

    public static Operation remove(ByteArray key) {
        return new Operation(Operation.Type.REMOVE, key, null);
    }

    public static Operation noop() {
        return NOOP;
    }
}
