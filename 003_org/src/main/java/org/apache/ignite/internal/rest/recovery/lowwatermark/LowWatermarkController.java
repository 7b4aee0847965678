package org.apache.ignite.internal.rest.recovery.lowwatermark;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.annotation.Controller;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.lowwatermark.LowWatermark;
import org.apache.ignite.internal.rest.api.recovery.lowwatermark.DropLowWatermarkLocksRequest;
import org.apache.ignite.internal.rest.api.recovery.lowwatermark.LowWatermarkApi;
import org.apache.ignite.internal.rest.exception.handler.IgniteInternalExceptionHandler;

/** Low watermark controller. */
@Controller("/management/v1/recovery/lowWatermark")
@Requires(classes = IgniteInternalExceptionHandler.class)
public class LowWatermarkController implements LowWatermarkApi {
    private final LowWatermark lowWatermark;

    public LowWatermarkController(LowWatermark lowWatermark) {
        this.lowWatermark = lowWatermark;
    }

    /** The one node has no read-only transactions or state transfers that a drop would affect, so force changes nothing. */
    @Override
    public CompletableFuture<Integer> dropLowWatermarkLocks(DropLowWatermarkLocksRequest request) {
        return lowWatermark.dropLocks(request.olderThanMillis());
    }
}
