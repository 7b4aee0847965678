package org.renvano.internal.dr.mapping;

import org.apache.ignite.internal.lang.IgniteStringFormatter;

/** Exception that throws when invalid cache mapping configuration specified. */
public class CacheMappingException extends RuntimeException {
    private static final long serialVersionUID = 3506492660893991969L;

    public CacheMappingException(String message) {
        // Prefixes every message. The caller's text fills the placeholder, so it appears after
        // "Cache mapping error. ".
        super(IgniteStringFormatter.format("Cache mapping error. {}", message));
    }
}
