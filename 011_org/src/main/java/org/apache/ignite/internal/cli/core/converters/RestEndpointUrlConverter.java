/*
 * Converts a command-line argument into a URL for picocli, accepting only http and https and
 * turning any failure into a TypeConversionException that quotes the bad value.
 */
package org.apache.ignite.internal.cli.core.converters;

import java.net.MalformedURLException;
import java.net.URL;
import picocli.CommandLine.ITypeConverter;
import picocli.CommandLine.TypeConversionException;

/** Reads a node's REST URL (http or https). */
public class RestEndpointUrlConverter implements ITypeConverter<URL> {
    @Override
    public URL convert(String value) {
        try {
            URL url = new URL(value);
            if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
                throw new TypeConversionException("Invalid URL '" + value + "' (only http and https are supported)");
            }
            return url;
        } catch (MalformedURLException e) {
            throw new TypeConversionException("Invalid URL '" + value + "' (" + e.getMessage() + ")");
        }
    }
}
