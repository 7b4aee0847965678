package org.apache.ignite.internal.cli.core.call;

/** Input of a call that needs none. */
public class EmptyCallInput implements CallInput {
}
