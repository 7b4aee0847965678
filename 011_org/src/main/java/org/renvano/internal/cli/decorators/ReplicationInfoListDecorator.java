/*
 * Renders replication entries as a table of name, source cluster, target cluster and status, in
 * plain or boxed form by the constructor flag. The rows are built by first scanning every entry
 * for its status text length, then having paintStatus pad each known status to the longest length
 * and wrap it in a color marker. AnsiStringSupport.ansi then turns that marker into terminal color
 * codes. Null or empty input gives empty output.
 */
package org.renvano.internal.cli.decorators;

import com.jakewharton.fliptables.FlipTableConverters;

import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.cli.core.decorator.Decorator;
import org.apache.ignite.internal.cli.core.decorator.TerminalOutput;
import org.apache.ignite.internal.cli.core.style.AnsiStringSupport;
import org.apache.ignite.internal.cli.util.PlainTableRenderer;
import org.apache.ignite.rest.client.model.ReplicationInfo;

/**
 * Renders the list of {@link ReplicationInfo} objects for the CLI view.
 */
public class ReplicationInfoListDecorator implements Decorator<List<ReplicationInfo>, TerminalOutput> {
    private static final String[] HEADERS = {"name", "from", "to", "status"};

    private final boolean plain;

    /**
     * Constructor.
     *
     * @param plain Whether plain content type should be used.
     */
    public ReplicationInfoListDecorator(boolean plain) {
        this.plain = plain;
    }

    @Override
    public TerminalOutput decorate(List<ReplicationInfo> data) {
        // Returning early keeps replicationContent from running on an empty list.
        if (data == null || data.isEmpty()) {
            return () -> "";
        }
        if (plain) {
            return () -> PlainTableRenderer.render(HEADERS, replicationContent(data));
        } else {
            return () -> FlipTableConverters.fromObjects(HEADERS, replicationContent(data));
        }
    }

    private String[][] replicationContent(List<ReplicationInfo> data) {
        List<String[]> result = new ArrayList<>();
        // The widest status is found before any row is built, because every painted status is
        // padded to this width. If statuses print as 7 and 6 characters, maxLength is 7 and the
        // shorter one gets one trailing space.
        int maxLength = 0;
        for (ReplicationInfo ri: data) {
            if (ri.getStatus().toString().length() > maxLength) {
                maxLength = ri.getStatus().toString().length();
            }
        }
        for (ReplicationInfo replicationInfo : data) {
            // Status cells pass through ansi so that the color markup from paintStatus is turned
            // into escape sequences before the table lays out its columns.
            result.add(new String[]{replicationInfo.getName(), replicationInfo.getSourceClusterName(),
                    replicationInfo.getTargetClusterName(), AnsiStringSupport.ansi(paintStatus(replicationInfo, maxLength))});
        }
        return result.toArray(new String[0][]);
    }

    /**
     * Known statuses are colored, STOPPED yellow, FAILED red and REPLICATING green, and the
     * padding sits inside the colored span so that the colored text has the same width on every
     * row.
     */
    private String paintStatus(ReplicationInfo replicationInfo, int maxLength) {
        switch (replicationInfo.getStatus()) {
            case STOPPED:
                return AnsiStringSupport.fg(AnsiStringSupport.Color.YELLOW)
                        .mark(addPadding(replicationInfo.getStatus().toString(), maxLength));
            case FAILED:
                return AnsiStringSupport.fg(AnsiStringSupport.Color.RED)
                        .mark(addPadding(replicationInfo.getStatus().toString(), maxLength));
            case REPLICATING:
                return AnsiStringSupport.fg(AnsiStringSupport.Color.GREEN)
                        .mark(addPadding(replicationInfo.getStatus().toString(), maxLength));
            // Any other status is returned as its plain text, neither padded nor colored.
            default:
                return replicationInfo.getStatus().toString();
        }
    }

    /**
     * Appends spaces until the string reaches maxLength; a string already that long or longer
     * comes back unchanged.
     */
    private static String addPadding(String string, int maxLength) {
        StringBuilder result = new StringBuilder(string);
        while (result.length() < maxLength) {
            result.append(' ');
        }
        return result.toString();
    }
}
