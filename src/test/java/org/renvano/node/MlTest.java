/*
 * Starts a node with no licence and calls prediction through its ML API, expecting the call to be
 * refused for the ML inference feature with the message that MissingRequiredFeaturesException
 * builds for it.
 */
package org.renvano.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.MissingRequiredFeaturesException;
import org.renvano.ml.model.MlSimpleJobParameters;
import org.renvano.ml.model.ModelConfig;
import org.renvano.ml.model.ModelInfo;
import org.renvano.ml.model.ModelType;

/** ML of the node's API, without a licence. */
class MlTest {
    @Test
    void predictionAnswersWithTheLicenceRefusal(@TempDir Path dir) throws Exception {
        NodeStart node = new NodeStart(Files.writeString(dir.resolve("node.conf"), "node { name = n1, workDir = \"" + dir.resolve("work")
                + "\", restPort = -1, clientPort = 0, cloudMetadataHost = \"127.0.0.1:1\" }"));
        node.start();

        try {
            // Most model fields are null. The call is refused by the licence check, as the
            // expected exception shows.
            ModelInfo model = new ModelInfo("m", ModelType.ONNX, "1", null, null, null, null, null, Map.of(), new ModelConfig(Map.of()));
            MissingRequiredFeaturesException e = assertThrows(MissingRequiredFeaturesException.class,
                    () -> node.api().ml().predict(new MlSimpleJobParameters<>(model, null, 10, null, "x")));

            // The expected text is built by the same static method for the single feature.
            assertEquals(MissingRequiredFeaturesException.message(Set.of(LicenseFeature.ML_INFERENCE)), e.getMessage());
        } finally {
            node.stop();
        }
    }
}
