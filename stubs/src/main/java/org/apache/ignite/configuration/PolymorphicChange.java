// Stand-in for the host platform's marker of polymorphic configuration changes.
package org.apache.ignite.configuration;

/** Marks the change of a polymorphic configuration instance. */
public interface PolymorphicChange {
}
