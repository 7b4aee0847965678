// Stand-in for the host platform's exception with a trace id and an error code.
package org.apache.ignite.lang;

import java.util.UUID;

public interface TraceableException {
    UUID traceId();

    int code();
}
