/*
 * Immutable input for NodeMetricSourceEnableCall: the name of the metric source, whether to switch
 * it on or off, and the node's REST URL.
 */
package org.apache.ignite.internal.cli.call.metric;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Metric source to enable or disable, and the node to send it to. */
public class MetricSourceEnableCallInput implements CallInput {
    private final String srcName;

    /**
     * True selects the enable request and false the disable request; the same flag picks the word
     * used in the success message.
     */
    private final boolean enable;

    private final String endpointUrl;

    /** Constructor. */
    public MetricSourceEnableCallInput(String srcName, boolean enable, String endpointUrl) {
        this.srcName = srcName;
        this.enable = enable;
        this.endpointUrl = endpointUrl;
    }

    public String getSrcName() {
        return srcName;
    }

    public boolean getEnable() {
        return enable;
    }

    public String getEndpointUrl() {
        return endpointUrl;
    }
}
