// Stand-in for the host platform's upgrader of rows to a newer schema version.
package org.apache.ignite.internal.schema;

import java.nio.ByteBuffer;

public interface BinaryRowUpgrader {
    ByteBuffer upgradeByteBuffer(BinaryRow row);
}
