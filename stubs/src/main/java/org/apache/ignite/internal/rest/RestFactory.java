// Stand-in for the host platform's REST factory (a Micronaut factory of the beans that controllers need).
package org.apache.ignite.internal.rest;

public interface RestFactory extends ResourceHolder {
}
