package org.renvano.internal.rest.rbac.configuration;

import static java.util.concurrent.CompletableFuture.failedFuture;
import static org.renvano.internal.rbac.configuration.PrivilegeNameGenerator.privilegeName;
import static org.renvano.internal.rbac.privileges.Action.CREATE_ROLE;
import static org.renvano.internal.rbac.privileges.Action.CREATE_USER;
import static org.renvano.internal.rbac.privileges.Action.GRANT_PRIVILEGE;
import static org.renvano.internal.rbac.privileges.Action.GRANT_ROLE;
import static org.renvano.internal.rbac.privileges.Action.WRITE_CLUSTER_CONFIG;
import static org.renvano.internal.rbac.privileges.Action.WRITE_SECURITY_CONFIG;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigValueType;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.configuration.validation.ConfigurationValidationException;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.internal.configuration.exception.ConfigurationValidationIgniteException;
import org.apache.ignite.internal.configuration.presentation.ConfigurationPresentation;
import org.apache.ignite.internal.configuration.presentation.HoconPresentation;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.renvano.internal.rbac.privileges.Privilege;
import org.jetbrains.annotations.Nullable;

/**
 * HOCON presentation with Authorizer checks.
 *
 * <p>{@link #represent()} and {@link #representByPath} are performed using {@code readAction} privilege.
 * {@link #update(String)} is performed using {@code writeAction} privilege.
 *
 * <p>Additionally, an update that touches any path under {@code ignite.security} (the cluster subtree
 * holding security config) requires the dedicated {@link Action#WRITE_SECURITY_CONFIG} privilege on top
 * of the module-specific write privilege.
 *
 * <p>{@link #update(String)} rejects any change that leaves the built-in {@code system} role without a
 * privilege to administer the cluster (change users, roles and privileges, and perform configuration
 * updates) so the cluster always retains an administrative recovery path, even if that update is
 * WRITE_CLUSTER_CONFIG-authorized.</p>
 */
public class SecuredHoconPresentation implements ConfigurationPresentation<String> {
    /** Path in the cluster configuration tree that holds all security-related config. */
    private static final String SECURITY_CONFIG_PATH = "ignite.security";

    /** HOCON path holding the privileges of the built-in {@code system} role. */
    private static final String SYSTEM_ROLE_PRIVILEGES_PATH =
            "ignite.security.authorization.roles.system.privileges";

    /**
     * Actions the built-in {@code system} role must retain so the cluster is never left unadministrable:
     * manage users (CREATE_USER), roles (CREATE_ROLE), assignments (GRANT_ROLE), role privileges
     * (GRANT_PRIVILEGE) and perform configuration updates (WRITE_CLUSTER_CONFIG).
     */
    private static final Set<Action> REQUIRED_RECOVERY_ACTIONS = EnumSet.of(
            CREATE_USER, CREATE_ROLE, GRANT_ROLE, GRANT_PRIVILEGE, WRITE_CLUSTER_CONFIG
    );

    /** Delegate instance. */
    private final HoconPresentation delegateHoconPresentation;

    private final Authorizer authorizer;

    private final Action readAction;

    private final Action writeAction;

    /**
     * Constructor.
     *
     * @param delegateHoconPresentation Delegate instance.
     * @param authorizer Authorizer.
     * @param readAction Read action.
     * @param writeAction Write action.
     */
    public SecuredHoconPresentation(
            HoconPresentation delegateHoconPresentation,
            Authorizer authorizer,
            Action readAction,
            Action writeAction) {
        this.delegateHoconPresentation = delegateHoconPresentation;
        this.authorizer = authorizer;
        this.readAction = readAction;
        this.writeAction = writeAction;
    }

    @Override
    public String represent() {
        // The read privilege is checked before the delegate builds the whole configuration.
        return authorizer.authorize(readAction, delegateHoconPresentation::represent);
    }

    @Override
    public String representByPath(@Nullable String path) {
        // Reading by path uses the same read privilege as reading the whole tree. A path under
        // ignite.security needs no extra privilege to read.
        return authorizer.authorize(readAction, () -> delegateHoconPresentation.representByPath(path));
    }

    @Override
    public CompletableFuture<Void> update(String cfgUpdate) {
        // The privilege set is computed from the raw update text before any part of the update is
        // applied.
        return authorizer.authorizeThenCompose(
                writePrivileges(cfgUpdate),
                () -> {
                    // Runs only after authorization succeeds, so an unauthorized caller gets an
                    // authorization failure rather than a validation error.
                    ConfigurationValidationIgniteException recoveryViolation = systemRoleRecoveryViolation(cfgUpdate);

                    if (recoveryViolation != null) {
                        // Returned as a failed future rather than thrown, so callers observe it
                        // the same way as a failure from the delegate.
                        return failedFuture(recoveryViolation);
                    }

                    return delegateHoconPresentation.update(cfgUpdate);
                }
        );
    }

    /**
     * Returns the privileges required to apply the given HOCON update: always the module-specific write
     * privilege, plus {@link Action#WRITE_SECURITY_CONFIG} if the update touches any path under
     * {@code ignite.security}.
     */
    private Set<Privilege> writePrivileges(String cfgUpdate) {
        // A set, so if writeAction is itself WRITE_SECURITY_CONFIG the privilege is only required
        // once.
        Set<Privilege> privileges = new HashSet<>();
        privileges.add(Privilege.fromAction(writeAction));
        if (touchesSecuritySubtree(cfgUpdate)) {
            privileges.add(Privilege.fromAction(WRITE_SECURITY_CONFIG));
        }
        return privileges;
    }

    /**
     * Returns {@code true} if the HOCON update writes, nulls or otherwise touches any path under
     * {@code ignite.security}, i.e. the update would modify the cluster's security config.
     */
    private static boolean touchesSecuritySubtree(String cfgUpdate) {
        // The update is parsed on its own here, so only paths the update text mentions count, not
        // the current cluster state.
        try {
            Config config = ConfigFactory.parseString(cfgUpdate);

            // Also checks the ancestors "ignite" because "ignite = null" or "ignite = 5" would
            // wipe the security subtree without naming it.
            return config.hasPathOrNull(SECURITY_CONFIG_PATH)
                    || anyAncestorNulledOrScalar(config, SECURITY_CONFIG_PATH);
        } catch (ConfigException.Parse e) {
            // Unparseable HOCON update: leave authorization unchanged and let the update pipeline
            // surface the syntax error.
            return false;
        } catch (ConfigException e) {
            // An inconclusive presence check (e.g. a path passing through a nulled or scalar key) means
            // the update might touch security config, so require the security privilege.
            return true;
        }
    }

    /**
     * Returns a validation exception if the HOCON update removes the built-in {@code system} role's
     * privileges or any of the {@link #REQUIRED_RECOVERY_ACTIONS} privileges from it, otherwise {@code null}.
     */
    private static @Nullable ConfigurationValidationIgniteException systemRoleRecoveryViolation(String cfgUpdate) {
        try {
            Config config = ConfigFactory.parseString(cfgUpdate);

            // Nulling or scalar-replacing SYSTEM_ROLE_PRIVILEGES_PATH, or any ancestor of it (e.g. ...roles.system),
            // wipes the whole privileges map and removes the recovery path.
            if (isNulledOrScalar(config, SYSTEM_ROLE_PRIVILEGES_PATH)
                    || anyAncestorNulledOrScalar(config, SYSTEM_ROLE_PRIVILEGES_PATH)) {
                return recoveryViolation("removing the built-in \"system\" role's privileges");
            }

            // Reject an update that explicitly nulls any of the required privileges. A path that still has a value,
            // or removing a privilege outside the required set, does not violate this rule.
            for (Action required : REQUIRED_RECOVERY_ACTIONS) {
                // Builds the key of one required privilege under the system role, for example the
                // WRITE_CLUSTER_CONFIG entry inside the privileges map.
                String requiredPath = SYSTEM_ROLE_PRIVILEGES_PATH + "." + privilegeName(required.name(), null);

                // hasPathOrNull without hasPath means the key is present with an explicit null,
                // which is the HOCON way of deleting it.
                if (config.hasPathOrNull(requiredPath) && !config.hasPath(requiredPath)) {
                    return recoveryViolation("removing the " + required + " privilege from the built-in \"system\" role");
                }
            }

            // Removing a privilege that is not in the required set, or changing one without
            // nulling it, is allowed.
            return null;
        } catch (ConfigException e) {
            // Unparseable or inconclusive HOCON update: cannot determine the change; leave it to the
            // update pipeline.
            return null;
        }
    }

    /**
     * The issue is reported against the system role privileges path whichever rule was broken, so
     * clients see a single location.
     */
    private static ConfigurationValidationIgniteException recoveryViolation(String change) {
        ValidationIssue issue = new ValidationIssue(
                SYSTEM_ROLE_PRIVILEGES_PATH,
                "The built-in \"system\" role must retain the privileges required to administer the cluster; this update"
                        + " leaves it unadministrable by " + change + "."
        );

        return new ConfigurationValidationIgniteException(new ConfigurationValidationException(List.of(issue)));
    }

    private static boolean isNulledOrScalar(Config config, String path) {
        // True when the update sets the path to null, or to any non-object value such as a string
        // or list, since either replaces the whole subtree.
        return config.hasPathOrNull(path)
                && (!config.hasPath(path) || config.getValue(path).valueType() != ConfigValueType.OBJECT);
    }

    private static boolean anyAncestorNulledOrScalar(Config config, String path) {
        String ancestor = path;
        int dot;

        // Stops at index zero, so the full path itself is never checked here, only proper
        // prefixes; for "a.b.c" it checks "a.b" and then "a".
        while ((dot = ancestor.lastIndexOf('.')) > 0) {
            ancestor = ancestor.substring(0, dot);

            if (isNulledOrScalar(config, ancestor)) {
                return true;
            }
        }

        return false;
    }
}
