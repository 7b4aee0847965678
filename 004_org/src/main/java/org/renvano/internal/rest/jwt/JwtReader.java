package org.renvano.internal.rest.jwt;

import io.micronaut.http.HttpHeaders;
import io.micronaut.security.token.reader.HttpHeaderTokenReader;

/**
 * Reads the token that {@link JwtValidator} checks from the {@code Authorization: Bearer <token>} header.
 */
public class JwtReader extends HttpHeaderTokenReader {
    @Override
    protected String getPrefix() {
        return "Bearer";
    }

    @Override
    protected String getHeaderName() {
        return HttpHeaders.AUTHORIZATION;
    }
}
