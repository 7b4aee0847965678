// Stand-in for the host platform's metastorage invoke operation.
package org.apache.ignite.internal.metastorage.dsl;

import org.apache.ignite.internal.lang.ByteArray;

public final class Operation {
    public enum Type { PUT, REMOVE, NOOP }

    private final Type type;
    private final ByteArray key;
    private final byte[] value;

    Operation(Type type, ByteArray key, byte[] value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public Type type() {
        return type;
    }

    public ByteArray key() {
        return key;
    }

    public byte[] value() {
        return value;
    }
}
