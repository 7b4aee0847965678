package org.renvano.internal.pitr.metastorage;

/** Status of a point in time recovery operation (global) or of its part on a node (local). */
public enum PitrStatus {
    /** Tables are checked and locked; temporary tables are being created. */
    PREPARED,
    /** Nodes are recovering the data into the temporary tables. */
    STARTED,
    /** The recovered tables have replaced the originals. */
    COMPLETED,
    /** The operation has failed; the originals are kept. */
    FAILED
}
