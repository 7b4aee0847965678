/*
 * Wires the REPL's components to session events once injection is done. Eleven listeners get
 * connect and disconnect events, the prompt provider gets connection-lost and restored events, and
 * an existing connection is replayed to them. subscribe must run after the injector has filled the
 * fields, which are null before that.
 */
package org.apache.ignite.internal.cli.core.repl;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.repl.prompt.ReplPromptProvider;
import org.apache.ignite.internal.cli.core.repl.registry.impl.ClusterConfigRegistryImpl;
import org.apache.ignite.internal.cli.core.repl.registry.impl.MetricRegistryImpl;
import org.apache.ignite.internal.cli.core.repl.registry.impl.NodeConfigRegistryImpl;
import org.apache.ignite.internal.cli.core.repl.registry.impl.UnitsRegistryImpl;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.core.rest.TokenStore;
import org.apache.ignite.internal.cli.event.EventListener;
import org.apache.ignite.internal.cli.event.EventSubscriptionManager;
import org.apache.ignite.internal.cli.event.EventType;
import org.apache.ignite.internal.cli.event.Events;
import org.renvano.internal.cli.core.repl.registry.impl.ReplicationsRegistryImpl;
import org.renvano.internal.cli.core.repl.registry.impl.RolesRegistryImpl;
import org.renvano.internal.cli.core.repl.registry.impl.UsersRegistryImpl;

/** Subscribes the REPL's listeners to the session events. */
@Singleton
public class EventListeningActivationPoint {
    @Inject
    private EventSubscriptionManager eventSubscriptionManager;

    @Inject
    private PeriodicSessionTaskExecutor periodicSessionTaskExecutor;

    @Inject
    private ClusterConfigRegistryImpl clusterConfigRegistry;

    @Inject
    private MetricRegistryImpl metricRegistry;

    @Inject
    private NodeConfigRegistryImpl nodeConfigRegistry;

    @Inject
    private UnitsRegistryImpl unitsRegistry;

    @Inject
    private ConnectionHeartBeat connectionHeartBeat;

    /**
     * Read at the end of subscribe to replay a connection made before this point.
     */
    @Inject
    private Session session;

    @Inject
    private ReplPromptProvider promptProvider;

    @Inject
    private RolesRegistryImpl rolesRegistry;

    @Inject
    private UsersRegistryImpl usersRegistry;

    @Inject
    private ReplicationsRegistryImpl replicationsRegistry;

    @Inject
    private TokenStore tokenStore;

    @Inject
    private ApiClientFactory apiClientFactory;

    /** Subscribes the listeners. */
    public void subscribe() {
        // A component missing from this array gets no connect or disconnect events from here at
        // all.
        for (EventListener listener : new EventListener[]{session, periodicSessionTaskExecutor, clusterConfigRegistry, metricRegistry,
                nodeConfigRegistry, unitsRegistry, rolesRegistry, usersRegistry, replicationsRegistry, tokenStore, apiClientFactory}) {
            eventSubscriptionManager.subscribe(EventType.CONNECT, listener);
            eventSubscriptionManager.subscribe(EventType.DISCONNECT, listener);
        }
        // Of the components here, only the prompt provider is subscribed to losing and regaining
        // the connection.
        eventSubscriptionManager.subscribe(EventType.CONNECTION_LOST, promptProvider);
        eventSubscriptionManager.subscribe(EventType.CONNECTION_RESTORED, promptProvider);
        // A connection made before the REPL started (the connect command) is told to the listeners now.
        if (session.info() != null) {
            // This is published after all the subscriptions, so each listener above receives it;
            // Session stores the same info again, and the executor starts its periodic tasks from
            // it.
            eventSubscriptionManager.publish(Events.connect(session.info()));
        }
    }
}
