// Stand-in for the host platform's exception of a failed cluster migration.
package org.apache.ignite.internal.disaster.system.exception;

public class MigrateException extends RuntimeException {
    public MigrateException(String message) {
        super(message);
    }
}
