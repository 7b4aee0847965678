// Stand-in for the host platform's error of the secondary storage bridge.
package org.apache.ignite.internal.secondarystoragebridge;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.jetbrains.annotations.Nullable;

public class SecondaryStorageBridgeException extends IgniteInternalException {
    public SecondaryStorageBridgeException(int code, String message, @Nullable Throwable cause) {
        super(code, message, cause);
    }
}
