/*
 * Renders a single ReplicationInfo by wrapping it in a one-element list and delegating to
 * ReplicationInfoListDecorator, plain or not as the constructor's flag says.
 */
package org.renvano.internal.cli.decorators;

import java.util.List;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.rest.client.model.ReplicationInfo;

/** Renders one {@link ReplicationInfo} as the list decorator renders its rows. */
public class ReplicationInfoDecorator implements Decorator<ReplicationInfo, TerminalOutput> {
    private final ReplicationInfoListDecorator listDecorator;

    public ReplicationInfoDecorator(boolean plain) {
        this.listDecorator = new ReplicationInfoListDecorator(plain);
    }

    @Override
    public TerminalOutput decorate(ReplicationInfo data) {
        // List.of rejects null, so a null argument throws NullPointerException here.
        return listDecorator.decorate(List.of(data));
    }
}
