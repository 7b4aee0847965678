/*
 * Exposes three services passed in at construction (IgniteSql, KillHandlerRegistry and Authorizer)
 * to the Micronaut context as singleton beans, so the SQL REST controller's constructor can have
 * them injected. cleanResources drops the held references.
 */
package org.apache.ignite.internal.rest.sql;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.RestFactory;
import org.apache.ignite.internal.sql.engine.api.kill.KillHandlerRegistry;
import org.apache.ignite.sql.IgniteSql;
import org.renvano.internal.rbac.authorization.Authorizer;

/**
 * Factory responsible for resources that can be shared between Sql REST Controller's instances.
 */
@Factory
public class SqlQueryRestFactory implements RestFactory {
    /**
     * Not final, because cleanResources resets all three fields to null.
     */
    private IgniteSql igniteSql;
    private KillHandlerRegistry killHandlerRegistry;
    private Authorizer authorizer;

    /** Constructor. */
    public SqlQueryRestFactory(
            IgniteSql igniteSql,
            KillHandlerRegistry killHandlerRegistry,
            Authorizer authorizer
    ) {
        this.igniteSql = igniteSql;
        this.killHandlerRegistry = killHandlerRegistry;
        this.authorizer = authorizer;
    }

    /**
     * Returns the instance given to the constructor. After cleanResources it returns null.
     */
    @Bean
    @Singleton
    public IgniteSql igniteSql() {
        return igniteSql;
    }

    @Bean
    @Singleton
    public Authorizer authorizer() {
        return authorizer;
    }

    @Bean
    @Singleton
    public KillHandlerRegistry killHandlerRegistry() {
        return killHandlerRegistry;
    }

    /**
     * Clears every stored reference so this factory stops holding the services. Any bean method
     * called afterwards yields null.
     */
    @Override
    public void cleanResources() {
        igniteSql = null;
        killHandlerRegistry = null;
        authorizer = null;
    }
}
