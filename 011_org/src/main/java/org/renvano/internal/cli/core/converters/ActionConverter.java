/*
 * Converts command-line text to an Action constant for picocli, ignoring surrounding spaces and
 * letter case.
 */
package org.renvano.internal.cli.core.converters;

import java.util.Arrays;
import java.util.Locale;
import org.renvano.internal.cli.call.rbac.privilege.Action;
import picocli.CommandLine.ITypeConverter;
import picocli.CommandLine.TypeConversionException;

/** Reads an action by its name, in any case. */
public class ActionConverter implements ITypeConverter<Action> {
    @Override
    public Action convert(String value) {
        try {
            // Locale.ROOT keeps upper-casing independent of the default locale. Text with
            // surrounding spaces or lower-case letters maps to the same constant as its trimmed,
            // upper-cased form.
            return Action.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // An unknown name becomes a TypeConversionException that lists every valid constant.
            throw new TypeConversionException("Unknown action '" + value + "', expected one of " + Arrays.toString(Action.values()));
        }
    }
}
