package org.renvano.internal.sql.copy;

/**
 * A small helper for the cleanup-on-failure pattern. It runs the given cleanup action after a failure and makes sure
 * that a failing cleanup never shadows the original exception.
 */
public final class Cleanup {
    private Cleanup() {}

    /**
     * Runs the given action. If it fails, the given cleanup action is run before the failure is rethrown, so that the
     * resources allocated by the action are rolled back only if it has failed.
     *
     * <p>Intended for the cases when the action is run first and the cleanup is scheduled depending on whether the
     * action has actually failed.
     *
     * @param action Action to run.
     * @param cleanup Cleanup to run if the action fails.
     * @throws Exception Thrown by the action, with the cleanup failure, if any, attached as suppressed.
     */
    public static void runOrCleanUp(Action action, Action cleanup) throws Exception {
        try {
            // On success the cleanup never runs, and whatever the action created is then the
            // caller's to release.
            action.run();
        } catch (Exception | Error e) {
            // An error can occur after a partial creation just as well as an exception, so we clean up in both cases.
            cleanUpAfter(e, cleanup);
            // The original failure is rethrown as is, so its type and stack trace survive. A
            // cleanup failure travels only as a suppressed exception on it.
            throw e;
        }
    }

    /**
     * Runs the given cleanup action, attaching any failure of it to the given failure as a suppressed exception.
     *
     * <p>Intended for the cases when a failure has already occurred and the cleanup of whatever has been created by
     * that point is to be run before rethrowing the failure.
     *
     * @param failure Failure to rethrow, to which the cleanup failure, if any, is attached.
     * @param cleanup Cleanup to run.
     */
    public static void cleanUpAfter(Throwable failure, Action cleanup) {
        try {
            cleanup.run();
        } catch (Exception | Error e) {
            // The cleanup failure is kept here rather than thrown, so the caller still rethrows
            // the first failure. The cleanup failure stays visible through getSuppressed().
            failure.addSuppressed(e);
        }
    }

    /**
     * An action that can throw any exception.
     */
    @FunctionalInterface
    public interface Action {
        /**
         * Runs this action.
         *
         * @throws Exception If the action fails.
         */
        void run() throws Exception;
    }
}
