// Stand-in for the host platform's COPY location given as a file path or URI.
package org.apache.ignite.internal.sql.engine.prepare.copy;

public record CopyLocationPath(String path) implements CopyLocation {
}
