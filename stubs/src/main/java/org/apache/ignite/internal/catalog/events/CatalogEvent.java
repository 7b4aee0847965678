// Stand-in for the host platform's catalog events.
package org.apache.ignite.internal.catalog.events;

public enum CatalogEvent {
    TABLE_CREATE, TABLE_ALTER, TABLE_DROP, TABLE_POLICY_CREATE, TABLE_POLICY_DROP, TABLE_POLICY_ALTER
}
