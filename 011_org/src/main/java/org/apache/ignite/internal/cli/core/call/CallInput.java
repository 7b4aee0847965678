package org.apache.ignite.internal.cli.core.call;

/** Input of a {@link Call}. */
public interface CallInput {
}
