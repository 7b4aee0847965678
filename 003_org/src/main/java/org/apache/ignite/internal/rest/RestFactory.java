package org.apache.ignite.internal.rest;

/**
 * A Micronaut {@code @Factory} that hands the node's components to the REST controllers as beans; the REST server
 * takes it from the node when it starts.
 */
public interface RestFactory extends ResourceHolder {
}
