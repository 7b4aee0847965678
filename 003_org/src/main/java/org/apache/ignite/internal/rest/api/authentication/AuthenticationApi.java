/*
 * Declares two asynchronous REST operations that revoke tokens, one by the token itself and one by
 * user name. Both return futures that complete with no value.
 */
package org.apache.ignite.internal.rest.api.authentication;

import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;

/** Tokens, under {@code /management/v1/authentication}. */
@Tag(name = "authentication")
public interface AuthenticationApi {
    /**
     * The token arrives as the raw text/plain request body, not as JSON.
     */
    @Operation(operationId = "revokeToken", description = "Revokes a token.")
    @Post("revoke/token")
    @Consumes(MediaType.TEXT_PLAIN)
    CompletableFuture<Void> revokeToken(@Body String token);

    /**
     * The user name comes from the URL path, so the request needs no body.
     */
    @Operation(operationId = "revokeTokensByUsername", description = "Revokes all tokens of a user.")
    @Post("revoke/user/{username}")
    CompletableFuture<Void> revokeTokensByUsername(@PathVariable("username") String username);
}
