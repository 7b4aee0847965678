package org.renvano.internal.license;

/**
 * Represents a list of all license fields with their corresponding parameters extraction paths.
 */
public enum LicenseField {
    /**
     * Each path is a dot-separated key into the parsed license config, so nested values such as
     * limits.startDate are reached through the limits object.
     */
    ID("id"),
    INFOS("infos"),
    LIMITS("limits"),
    FEATURES("features"),

    START_DATE("limits.startDate"),
    EXPIRE_DATE("limits.expireDate"),
    MAX_CORES("limits.maxCores"),
    MAX_NODES("limits.maxNodes"),
    /**
     * The enum name says hosts, but the value is read from the maxComputers key.
     */
    MAX_HOSTS("limits.maxComputers"),
    MAX_HEAP_SIZE("limits.maxHeapSize"),
    MAX_OFFHEAP_SIZE("limits.maxOffHeapSize"),
    MAX_RAM_SIZE("limits.maxHostRamSize");

    private final String path;

    LicenseField(String path) {
        this.path = path;
    }

    public String path() {
        return path;
    }

}
