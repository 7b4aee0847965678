package org.renvano.internal.pitr;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.time.Instant;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.renvano.internal.license.LicenseFeatureCheckerImpl;
import org.renvano.internal.license.MissingRequiredFeaturesException;
import org.renvano.internal.rbac.authorization.Authorizer;

/** Point in time recovery is refused by the licence before the request is looked at. */
class PitrFacadeTest {
    /** Without a licence nothing else is reached: not the check of the tables, not RBAC, not the coordinator. */
    @Test
    void licenceIsCheckedFirst() {
        Authorizer authorizer = (context, privileges) -> fail("RBAC is checked after the licence");

        // No context: the facade must not reach the coordinator.
        PitrFacade facade = new PitrFacade(null, null, new LicenseFeatureCheckerImpl(), authorizer);

        // An empty table list would otherwise fail the returned future with a PitrException.
        MissingRequiredFeaturesException e = assertThrows(MissingRequiredFeaturesException.class,
                () -> facade.recoverTables(Instant.now(), List.of()));
        assertTrue(e.getMessage().contains("POINT_IN_TIME_RECOVERY"), e.getMessage());

        assertThrows(MissingRequiredFeaturesException.class, () -> facade.getRecoveryState(UUID.randomUUID()));
    }
}
