package org.apache.ignite.internal.cli.core.repl;

/** A task run now and then while the session is connected. */
public interface PeriodicSessionTask {
    void update(SessionInfo sessionInfo);

    void onDisconnect();
}
