// Stand-in for the host platform's node settings of server-side COPY file access.
package org.apache.ignite.internal.sql.engine.exec.query;

import java.util.List;

public record CopyFileAccessConfig(
        boolean fileAccessEnabled,
        List<String> importRoots,
        List<String> allowedS3Buckets,
        List<String> allowedS3Endpoints,
        List<String> allowedIcebergClasses,
        List<String> allowedCatalogUris,
        int maxGlobDepth,
        int maxGlobFiles
) {
}
