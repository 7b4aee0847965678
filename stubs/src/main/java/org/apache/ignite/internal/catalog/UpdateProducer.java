// Stand-in for the host platform's producer of catalog update entries.
package org.apache.ignite.internal.catalog;

import java.util.List;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public interface UpdateProducer {
    List<UpdateEntry> get(UpdateContext updateContext);
}
