/*
 * Turns a command-line argument into a URL for picocli, reporting malformed input as a conversion
 * error that quotes the argument and the parser's message.
 */
package org.apache.ignite.internal.cli.core.converters;

import java.net.MalformedURLException;
import java.net.URL;

import picocli.CommandLine;

/**
 * Converter for {@link URL}.
 */
public class UrlConverter implements CommandLine.ITypeConverter<URL> {
    /** {@inheritDoc} */
    @Override
    public URL convert(String arg) throws Exception {
        try {
            return new URL(arg);
        } catch (MalformedURLException e) {
            throw new CommandLine.TypeConversionException("Invalid URL '" + arg + "' (" + e.getMessage() + ")");
        }
    }
}
