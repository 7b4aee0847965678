// Stand-in for the host platform's serialization of raft group configurations.
package org.apache.ignite.internal.raft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public class RaftGroupConfigurationConverter {
    /**
     * Writes an int count and then modified-UTF ids for the peers, then the same for the learners,
     * with no version header, unlike the platform's versioned format.
     */
    public byte[] toBytes(RaftGroupConfiguration configuration) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (List<String> ids : List.of(configuration.peers(), configuration.learners())) {
                out.writeInt(ids.size());
                for (String id : ids) {
                    out.writeUTF(id);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public RaftGroupConfiguration fromBytes(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            List<List<String>> lists = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                List<String> ids = new ArrayList<>();
                for (int n = in.readInt(); n > 0; n--) {
                    ids.add(in.readUTF());
                }
                lists.add(ids);
            }
            return new RaftGroupConfiguration(lists.get(0), lists.get(1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
