// Stand-in for the host platform's volatile (in-memory) storage engine: its data regions by profile name.
package org.apache.ignite.internal.storage.pagememory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VolatilePageMemoryStorageEngine {
    public static final String ENGINE_NAME = "aimem";

    private final Map<String, VolatilePageMemoryDataRegion> regions = new ConcurrentHashMap<>();

    public void createDataRegion(String name, VolatilePageMemoryDataRegion region) {
        regions.put(name, region);
    }

    public Map<String, VolatilePageMemoryDataRegion> regions() {
        return regions;
    }
}
