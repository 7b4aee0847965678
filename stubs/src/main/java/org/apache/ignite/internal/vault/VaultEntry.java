// Stand-in for the host platform's entry of the node-local vault.
package org.apache.ignite.internal.vault;

import org.apache.ignite.internal.lang.ByteArray;

public class VaultEntry {
    private final ByteArray key;

    private final byte[] value;

    public VaultEntry(ByteArray key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    public ByteArray key() {
        return key;
    }

    public byte[] value() {
        return value;
    }
}
