// Stand-in for the host platform's provider of system views.
package org.apache.ignite.internal.systemview.api;

import java.util.List;

/** A component that offers system views. */
public interface SystemViewProvider {
    List<SystemView<?>> systemViews();
}
