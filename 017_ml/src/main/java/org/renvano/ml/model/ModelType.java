package org.renvano.ml.model;

/** Format of a model, which picks the inference engine. */
public enum ModelType {
    PYTORCH,
    TENSORFLOW,
    ONNX
}
