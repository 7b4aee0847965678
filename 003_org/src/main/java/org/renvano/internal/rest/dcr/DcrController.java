/*
 * REST endpoints under /management/v1/dcr for managing replications: list, show, create, start,
 * stop, delete and flush. Each endpoint passes its DcrManager call to the secured helper of
 * SecurityContextAware as a lambda, and the future it gets back carries the manager's result.
 * Internal ReplicationInfo objects are converted into API DTOs with passwords masked. Incoming
 * DTOs go the other way with passwords unmasked. Invalid input raises
 * InvalidCreateReplicationRequestException, which its handler answers with 400. Once
 * cleanResources has run, no endpoint may be called.
 */
package org.renvano.internal.rest.dcr;

import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.dcr.AuthConfig;
import org.apache.ignite.internal.rest.api.dcr.CreateReplicationRequest;
import org.apache.ignite.internal.rest.api.dcr.DcrApi;
import org.apache.ignite.internal.rest.api.dcr.FlushRequest;
import org.apache.ignite.internal.rest.api.dcr.ReplicationError;
import org.apache.ignite.internal.rest.api.dcr.ReplicationInfo;
import org.apache.ignite.internal.rest.api.dcr.ReplicationStatus;
import org.apache.ignite.internal.rest.api.dcr.SslConfig;
import org.apache.ignite.internal.rest.api.dcr.StartStopReplicationRequest;
import org.apache.ignite.internal.rest.api.dcr.TableStatus;
import org.renvano.internal.dcr.DcrManager;
import org.renvano.internal.dcr.ReplicationOptions;
import org.renvano.internal.dcr.exception.ReplicationException;
import org.renvano.internal.rest.SecurityContextAware;
import org.renvano.internal.rest.dcr.exception.InvalidCreateReplicationRequestException;
import org.jetbrains.annotations.Nullable;

/**
 * DcrApi supplies the endpoint contract, ResourceHolder supplies cleanResources, and
 * SecurityContextAware supplies secured, which gets its service from securityService().
 */
@Controller("/management/v1/dcr")
public class DcrController implements DcrApi, ResourceHolder, SecurityContextAware {
    private static final IgniteLogger LOG = Loggers.forClass(DcrController.class);

    /**
     * Not final because cleanResources sets it to null.
     */
    private DcrManager dcrManager;

    private final SecurityService securityService;

    public DcrController(DcrManager dcrManager, SecurityService securityService) {
        this.dcrManager = dcrManager;
        this.securityService = securityService;
    }

    @Override
    public CompletableFuture<Collection<ReplicationInfo>> listReplications() {
        // Each internal entry becomes an API ReplicationInfo through toReplicationInfo, and the
        // list keeps the order the manager returned.
        return secured(() -> dcrManager.listReplications()
                .thenApply(replications -> replications.stream()
                        .map(DcrController::toReplicationInfo)
                        .collect(Collectors.toList())));
    }

    @Override
    public CompletableFuture<ReplicationInfo> showReplication(String name) {
        // If the manager completes with null, toReplicationInfo passes the null through as the
        // result.
        return secured(() -> dcrManager.showReplication(name)
                .thenApply(DcrController::toReplicationInfo));
    }

    @Override
    public CompletableFuture<ReplicationInfo> createReplication(CreateReplicationRequest request) {
        LOG.info("Create replication {}", request);

        // Checked exceptions from building options or calling the manager are wrapped in
        // RuntimeException so they can leave the lambda; an
        // InvalidCreateReplicationRequestException from createReplicationOptions reaches the caller
        // unwrapped, so that its handler answers 400.
        return secured(() -> {
            try {
                return dcrManager.createReplication(createReplicationOptions(request), false)
                        .thenApply(DcrController::toReplicationInfo);
            } catch (Exception e) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        });
    }

    /**
     * Any exception from the conversions or from build() becomes
     * InvalidCreateReplicationRequestException with the original message, and that message may be
     * null. Because the exception is unchecked, the catch in createReplication rethrows it
     * unchanged.
     */
    private static ReplicationOptions createReplicationOptions(CreateReplicationRequest request) {
        try {
            ReplicationOptions.ReplicationOptionsBuilder builder = ReplicationOptions.builder()
                    .name(request.name())
                    .sourceClusterAddresses(request.sourceClusterAddresses())
                    .authConfig(toInternalAuthConfig(request.authConfig()))
                    .sslConfig(toInternalSslConfig(request.sslConfig()))
                    .replicationNodes(request.replicationNodes());

            return builder.build();
        } catch (Exception e) {
            throw new InvalidCreateReplicationRequestException(e.getMessage());
        }
    }

    @Override
    public CompletableFuture<Boolean> startReplication(String name, StartStopReplicationRequest request) {
        LOG.info("Start replication {} {}", name, request);

        // allTables is compared by identity with Boolean.TRUE, so a null or false value requires a
        // tables list. For example, allTables=null with tables=null is rejected with "Tables must
        // not be null". allTables=true with tables=null passes, and the manager then gets null
        // tables. The check throws before secured is entered.
        if (request.allTables() != Boolean.TRUE && request.tables() == null) {
            throw new InvalidCreateReplicationRequestException("Tables must not be null");
        }

        return secured(() -> dcrManager.startReplication(
                name,
                request.schemaName(),
                request.tables(),
                Boolean.TRUE.equals(request.allTables())
            )
        );
    }

    @Override
    public CompletableFuture<Boolean> stopReplication(String name, StartStopReplicationRequest request) {
        LOG.info("Stop replication {} {}", name, request);

        // Uses the same validation as startReplication, and the same exception type, even though
        // this is a stop request.
        if (request.allTables() != Boolean.TRUE && request.tables() == null) {
            throw new InvalidCreateReplicationRequestException("Tables must not be null");
        }

        return secured(() -> dcrManager.stopReplication(
                name,
                request.schemaName(),
                request.tables(),
                Boolean.TRUE.equals(request.allTables())
            )
        );
    }

    @Override
    public CompletableFuture<Boolean> deleteReplication(String name) {
        LOG.info("Delete replication {}", name);

        return secured(() -> dcrManager.removeReplication(name));
    }

    @Override
    public CompletableFuture<Boolean> flush(String name, FlushRequest flushRequest) {
        LOG.info("Flush replication {} {}", name, flushRequest);

        // flushRequest must be non-null, because its flushPoint is read inside the lambda.
        return secured(() -> dcrManager.flushReplication(name, flushRequest.flushPoint()));
    }

    /**
     * A null input gives null. A non-null exception becomes a list with one error built from its
     * worker node, failed entry and toString(), and no exception gives an empty list. Statuses are
     * matched by constant name, so every internal status name must also exist in the API enum,
     * otherwise valueOf throws IllegalArgumentException.
     */
    private static @Nullable ReplicationInfo toReplicationInfo(@Nullable org.renvano.internal.dcr.ReplicationInfo info) {
        if (info == null) {
            return null;
        }

        ReplicationException exception = info.exception();
        List<ReplicationError> errors = exception == null
                ? Collections.emptyList()
                : Collections.singletonList(new ReplicationError(exception.workerNode(), exception.failedEntry(), exception.toString()));

        return new ReplicationInfo(
                info.name(),
                info.sourceClusterAddresses(),
                toAuthConfig(info.authConfig()),
                toSslConfig(info.sslConfig()),
                info.sourceClusterName(),
                info.targetClusterName(),
                info.workerNodeName(),
                info.schemaName(),
                toTableStatuses(info.tableStatuses()),
                ReplicationStatus.valueOf(info.status().name()),
                info.fstProgress(),
                errors
        );
    }

    @Override
    public void cleanResources() {
        // After this call every endpoint lambda would dereference null, so it must run only once
        // the controller is out of service.
        dcrManager = null;
    }

    @Override
    public SecurityService securityService() {
        return securityService;
    }

    private static @Nullable AuthConfig toAuthConfig(@Nullable org.renvano.internal.dcr.AuthConfig authConfig) {
        if (authConfig == null) {
            return null;
        }

        // The username is returned as stored, and the password goes through maskPassword.
        return new AuthConfig(authConfig.username(), maskPassword(authConfig.password()));
    }

    private static @Nullable SslConfig toSslConfig(@Nullable org.renvano.internal.dcr.SslConfig sslConfig) {
        if (sslConfig == null) {
            return null;
        }

        return new SslConfig(
                sslConfig.ciphers(),
                sslConfig.keyStorePath(),
                maskPassword(sslConfig.keyStorePassword()),
                sslConfig.trustStorePath(),
                maskPassword(sslConfig.trustStorePassword())
        );
    }

    /**
     * Copies the password unmasked, since the manager needs the real credential.
     */
    private static @Nullable org.renvano.internal.dcr.AuthConfig toInternalAuthConfig(@Nullable AuthConfig authConfig) {
        if (authConfig == null) {
            return null;
        }

        return org.renvano.internal.dcr.AuthConfig.builder()
                .username(authConfig.username())
                .password(authConfig.password())
                .build();
    }

    private static @Nullable org.renvano.internal.dcr.SslConfig toInternalSslConfig(@Nullable SslConfig sslConfig) {
        if (sslConfig == null) {
            return null;
        }

        return org.renvano.internal.dcr.SslConfig.builder()
                .ciphers(sslConfig.ciphers())
                .keyStorePath(sslConfig.keyStorePath())
                .keyStorePassword(sslConfig.keyStorePassword())
                .trustStorePath(sslConfig.trustStorePath())
                .trustStorePassword(sslConfig.trustStorePassword())
                .build();
    }

    /**
     * tableStatuses must be non-null. The list follows the map's iteration order, and each status
     * is mapped by its enum name.
     */
    private static List<TableStatus> toTableStatuses(Map<String, org.renvano.internal.dcr.ReplicationStatus> tableStatuses) {
        return tableStatuses.entrySet().stream()
                .map(entry -> new TableStatus(entry.getKey(), ReplicationStatus.valueOf(entry.getValue().name())))
                .collect(Collectors.toList());

    }

    private static @Nullable String maskPassword(@Nullable String password) {
        if (password == null) {
            return null;
        }
        // Any non-null password, even an empty one, becomes the same fixed mask, so its length is
        // hidden. A null password stays null, so a response still shows whether a password was
        // set.
        return "********";
    }
}
