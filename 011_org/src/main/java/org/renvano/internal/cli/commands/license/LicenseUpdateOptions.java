/*
 * Reads the license file passed as a positional picocli parameter, checks that its text is a JWT
 * or parses as License JSON, and returns the text unchanged.
 */
package org.renvano.internal.cli.commands.license;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ignite.internal.cli.core.exception.IgniteCliException;
import org.apache.ignite.rest.client.model.License;
import org.renvano.internal.license.LicenseFormat;

import picocli.CommandLine;

public class LicenseUpdateOptions {
    @CommandLine.Parameters(description = "License file.")
    private Path licenseFile;

    /**
     * Read failures and validation failures both surface to the caller as IgniteCliException.
     */
    public String license() {
        try {
            String license = Files.readString(licenseFile);
            validate(license, licenseFile.toString());
            return license;
        } catch (IOException e) {
            throw new IgniteCliException("Couldn't read license file " + licenseFile, e);
        }
    }

    private static void validate(String license, String path) {
        // JWT-formatted licenses skip the JSON check entirely.
        if (LicenseFormat.isJwt(license)) {
            return;
        }

        try {
            // The parsed object is discarded; only a JsonSyntaxException marks the file invalid.
            new Gson().fromJson(license, License.class);
        } catch (JsonSyntaxException e) {
            throw new IgniteCliException("The provided file is not a valid RenvaNo license file " + path, e);
        }
    }
}
