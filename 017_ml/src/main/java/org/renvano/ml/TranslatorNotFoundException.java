package org.renvano.ml;

import org.apache.ignite.lang.IgniteException;
import org.renvano.lang.RenvanoErrorGroups;

/** The translator (or translator factory) of a model is not a loadable class of the right type. */
public class TranslatorNotFoundException extends IgniteException {
    public TranslatorNotFoundException(String message) {
        super(RenvanoErrorGroups.Ml.ML_TRANSLATOR_NOT_FOUND_ERR, message);
    }

    public TranslatorNotFoundException(Throwable cause) {
        super(RenvanoErrorGroups.Ml.ML_TRANSLATOR_NOT_FOUND_ERR, cause.getMessage(), cause);
    }
}
