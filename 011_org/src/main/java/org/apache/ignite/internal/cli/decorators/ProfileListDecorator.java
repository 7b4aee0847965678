/*
 * Prints one profile name per line, prefixed with a star for the current profile and with two
 * spaces otherwise, so the names stay aligned.
 */
package org.apache.ignite.internal.cli.decorators;

import org.apache.ignite.internal.cli.call.cliconfig.profile.ProfileList;
import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;

/** Lists the profiles, marking the current one with a star. */
public class ProfileListDecorator implements Decorator<ProfileList, TerminalOutput> {
    @Override
    public TerminalOutput decorate(ProfileList data) {
        StringBuilder sb = new StringBuilder();
        for (String name : data.getProfileNames()) {
            // The separator goes before every name but the first, so there is no trailing line
            // break and an empty list prints nothing.
            if (sb.length() > 0) {
                sb.append(System.lineSeparator());
            }
            sb.append(name.equals(data.getCurrentProfileName()) ? "* " : "  ").append(name);
        }
        return sb::toString;
    }
}
