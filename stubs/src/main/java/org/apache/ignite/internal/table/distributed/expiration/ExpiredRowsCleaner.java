// Stand-in for the host platform's expired-rows cleaner component.
package org.apache.ignite.internal.table.distributed.expiration;

public interface ExpiredRowsCleaner {
    void start();

    void stop();
}
