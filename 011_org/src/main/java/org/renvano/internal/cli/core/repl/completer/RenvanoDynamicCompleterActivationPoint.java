/*
 * Binds REPL completion of role, user and replication names to the three injected registries.
 * activateDynamicCompleter registers, for each option or command, a factory that wraps the
 * registry's current name set in a StringDynamicCompleter. Each factory reads its registry when it
 * is invoked, not at registration, so names that the registries learn later are offered too.
 */
package org.renvano.internal.cli.core.repl.completer;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.repl.completer.CompleterConf;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterRegistry;
import org.apache.ignite.internal.cli.core.repl.completer.StringDynamicCompleter;
import org.renvano.internal.cli.core.repl.registry.impl.ReplicationsRegistryImpl;
import org.renvano.internal.cli.core.repl.registry.impl.RolesRegistryImpl;
import org.renvano.internal.cli.core.repl.registry.impl.UsersRegistryImpl;

/** Registers the completers of the product's REPL commands: role, user and replication names. */
@Singleton
public class RenvanoDynamicCompleterActivationPoint {
    @Inject
    private RolesRegistryImpl rolesRegistry;

    @Inject
    private UsersRegistryImpl usersRegistry;

    @Inject
    private ReplicationsRegistryImpl replicationsRegistry;

    /** Registers the completers in the registry. */
    public void activateDynamicCompleter(DynamicCompleterRegistry registry) {
        // The --role and -r options complete from role names. The words argument is ignored by
        // every factory registered here.
        registry.register(CompleterConf.forOptions("--role", "-r"), words -> new StringDynamicCompleter(rolesRegistry.roles()));
        registry.register(CompleterConf.forCommand("role", "show"), words -> new StringDynamicCompleter(rolesRegistry.roles()));
        // User names feed the --user option and both the show and edit user commands.
        registry.register(CompleterConf.forOptions("--user"), words -> new StringDynamicCompleter(usersRegistry.users()));
        registry.register(CompleterConf.forCommand("user", "show"), words -> new StringDynamicCompleter(usersRegistry.users()));
        registry.register(CompleterConf.forCommand("user", "edit"), words -> new StringDynamicCompleter(usersRegistry.users()));
        // The same kind of replication-name completer is registered for each of these five dcr
        // subcommands; create and list get none.
        for (String command : new String[] {"start", "stop", "status", "flush", "delete"}) {
            registry.register(CompleterConf.forCommand("dcr", command), words -> new StringDynamicCompleter(replicationsRegistry.replications()));
        }
    }
}
