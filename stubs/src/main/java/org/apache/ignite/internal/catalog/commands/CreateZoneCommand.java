// Stand-in for the host platform's command that creates a distribution zone (one node holds every zone whole).
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.apache.ignite.internal.catalog.descriptors.ConsistencyMode;

public class CreateZoneCommand implements CatalogCommand {
    private final String zoneName;

    private CreateZoneCommand(String zoneName) {
        this.zoneName = zoneName;
    }

    /** No entries of the in-memory catalog: the SQL catalog applies this command to the node's database. */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        return List.of();
    }

    public static Builder builder() {
        return new Builder();
    }

    public String zoneName() {
        return zoneName;
    }

    /** Builder; only the name is kept. */
    public static class Builder implements CreateZoneCommandBuilder {
        private String zoneName;

        public Builder zoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder replicas(int replicas) {
            return this;
        }

        public Builder ifNotExists(boolean ifNotExists) {
            return this;
        }

        public Builder dataNodesAutoAdjustScaleDown(Integer seconds) {
            return this;
        }

        public Builder dataNodesAutoAdjustScaleUp(Integer seconds) {
            return this;
        }

        public Builder filter(String filter) {
            return this;
        }

        public Builder partitions(int partitions) {
            return this;
        }

        public Builder consistencyModeParams(ConsistencyMode mode) {
            return this;
        }

        public Builder storageProfilesParams(List<StorageProfileParams> profiles) {
            return this;
        }

        public CreateZoneCommand build() {
            return new CreateZoneCommand(zoneName);
        }
    }
}
