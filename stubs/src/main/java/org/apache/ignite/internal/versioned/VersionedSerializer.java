// Stand-in for the host platform's serializer that prefixes an object with its protocol version.
package org.apache.ignite.internal.versioned;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.apache.ignite.internal.util.io.IgniteDataInput;
import org.apache.ignite.internal.util.io.IgniteDataOutput;
import org.jetbrains.annotations.Nullable;

public abstract class VersionedSerializer<T> {
    protected byte getProtocolVersion() {
        return 1;
    }

    protected abstract void writeExternalData(T object, IgniteDataOutput out) throws IOException;

    protected abstract T readExternalData(byte protoVer, IgniteDataInput in) throws IOException;

    public final void writeExternal(T object, IgniteDataOutput out) throws IOException {
        out.writeByte(getProtocolVersion());
        writeExternalData(object, out);
    }

    public final T readExternal(IgniteDataInput in) throws IOException {
        byte protoVer = in.readByte();
        if (protoVer > getProtocolVersion()) {
            throw new IllegalStateException("Unsupported protocol version: " + protoVer);
        }
        return readExternalData(protoVer, in);
    }

    protected static void writeStringSet(Set<String> strings, IgniteDataOutput out) throws IOException {
        out.writeVarInt(strings.size());
        for (String s : strings) {
            out.writeUTF(s);
        }
    }

    protected static Set<String> readStringSet(IgniteDataInput in) throws IOException {
        int size = in.readVarIntAsInt();
        Set<String> result = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            result.add(in.readUTF());
        }
        return result;
    }

    protected static void writeUuidSet(Set<UUID> uuids, IgniteDataOutput out) throws IOException {
        out.writeVarInt(uuids.size());
        for (UUID uuid : uuids) {
            out.writeUuid(uuid);
        }
    }

    protected static Set<UUID> readUuidSet(IgniteDataInput in) throws IOException {
        int size = in.readVarIntAsInt();
        Set<UUID> result = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            result.add(in.readUuid());
        }
        return result;
    }

    protected static void writeVarIntSet(Set<Integer> ints, IgniteDataOutput out) throws IOException {
        out.writeVarInt(ints.size());
        for (int v : ints) {
            out.writeVarInt(v);
        }
    }

    protected static Set<Integer> readVarIntSet(IgniteDataInput in) throws IOException {
        int size = in.readVarIntAsInt();
        Set<Integer> result = new HashSet<>(size);
        for (int i = 0; i < size; i++) {
            result.add(in.readVarIntAsInt());
        }
        return result;
    }

    protected static void writeNullableUuid(@Nullable UUID uuid, IgniteDataOutput out) throws IOException {
        out.writeBoolean(uuid != null);
        if (uuid != null) {
            out.writeUuid(uuid);
        }
    }

    protected static @Nullable UUID readNullableUuid(IgniteDataInput in) throws IOException {
        return in.readBoolean() ? in.readUuid() : null;
    }

    protected static void writeNullableString(@Nullable String str, IgniteDataOutput out) throws IOException {
        out.writeBoolean(str != null);
        if (str != null) {
            out.writeUTF(str);
        }
    }

    protected static @Nullable String readNullableString(IgniteDataInput in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    protected static void writeByteArrayWithLength(byte[] bytes, IgniteDataOutput out) throws IOException {
        out.writeVarInt(bytes.length);
        out.write(bytes);
    }

    protected static byte[] readByteArrayWithLength(IgniteDataInput in) throws IOException {
        byte[] bytes = new byte[in.readVarIntAsInt()];
        in.readFully(bytes);
        return bytes;
    }
}
