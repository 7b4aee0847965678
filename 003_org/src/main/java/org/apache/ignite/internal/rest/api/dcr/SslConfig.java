/*
 * Immutable JSON form of the SSL settings for the connection to a source cluster. Jackson reads it
 * through the annotated constructor and writes it back through the getters under the same property
 * names. Every field may be null, so a request can leave any of them out.
 */
package org.apache.ignite.internal.rest.api.dcr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;


import org.jetbrains.annotations.Nullable;

/** SSL of the connection to the source cluster. */
@Schema(description = "SSL of the connection to the source cluster.")
public class SslConfig {
    private final @Nullable String ciphers;

    private final @Nullable String keyStorePath;

    private final @Nullable String keyStorePassword;

    private final @Nullable String trustStorePath;

    private final @Nullable String trustStorePassword;

    /**
     * Jackson binds each JSON property to the parameter with the same name, and a property missing
     * from the body arrives as null. No value is checked here, including whether a path comes with
     * its password.
     */
    @JsonCreator
    public SslConfig(@JsonProperty("ciphers") @Nullable String ciphers, @JsonProperty("keyStorePath") @Nullable String keyStorePath, @JsonProperty("keyStorePassword") @Nullable String keyStorePassword, @JsonProperty("trustStorePath") @Nullable String trustStorePath, @JsonProperty("trustStorePassword") @Nullable String trustStorePassword) {
        this.ciphers = ciphers;
        this.keyStorePath = keyStorePath;
        this.keyStorePassword = keyStorePassword;
        this.trustStorePath = trustStorePath;
        this.trustStorePassword = trustStorePassword;
    }

    @JsonGetter("ciphers")
    public @Nullable String ciphers() {
        return ciphers;
    }

    @JsonGetter("keyStorePath")
    public @Nullable String keyStorePath() {
        return keyStorePath;
    }

    @JsonGetter("keyStorePassword")
    public @Nullable String keyStorePassword() {
        return keyStorePassword;
    }

    @JsonGetter("trustStorePath")
    public @Nullable String trustStorePath() {
        return trustStorePath;
    }

    @JsonGetter("trustStorePassword")
    public @Nullable String trustStorePassword() {
        return trustStorePassword;
    }

    @Override
    public String toString() {
        // Prints the ciphers and the two store paths but leaves both passwords out, so logging
        // this object never shows them.
        return "SslConfig[" + "ciphers=" + ciphers + ", keyStorePath=" + keyStorePath + ", trustStorePath=" + trustStorePath + ']';
    }
}
