/*
 * Answer to a ping, declaring no fields of its own, so INSTANCE can be shared.
 */
package org.renvano.internal.dr.messages;

/**
 * Represents a ping response.
 */
public class DrExternalPingResponse extends DrExternalMessage {

    public static final DrExternalPingResponse INSTANCE = new DrExternalPingResponse();
}
