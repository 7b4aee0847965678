/*
 * Ping request with no fields of its own, so callers can reuse INSTANCE.
 */
package org.renvano.internal.dr.messages;

/**
 * Represents a ping request.
 */
public class DrExternalPingRequest extends DrExternalMessage {

    public static final DrExternalPingRequest INSTANCE = new DrExternalPingRequest();
}
