// Stand-in for the host platform's low watermark events.
package org.apache.ignite.internal.lowwatermark.event;

public enum LowWatermarkEvent {
    LOW_WATERMARK_CHANGED
}
