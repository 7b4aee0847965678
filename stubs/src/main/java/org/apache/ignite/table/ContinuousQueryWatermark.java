// Stand-in for the host platform's continuous query watermark (a resume position of a table event stream).
package org.apache.ignite.table;

public interface ContinuousQueryWatermark {
}
