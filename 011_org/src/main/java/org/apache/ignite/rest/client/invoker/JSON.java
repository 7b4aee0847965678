/*
 * Holds the one Gson instance that ApiClient uses to write request bodies and read answers. Its
 * adapter writes and reads OffsetDateTime as ISO offset text. Because the field is static, setGson
 * swaps the instance for every client in the process.
 */
package org.apache.ignite.rest.client.invoker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/** The client's Gson. */
public class JSON {
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(OffsetDateTime.class, new TypeAdapter<OffsetDateTime>() {
                @Override
                public void write(JsonWriter out, OffsetDateTime value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        // With the seconds, which toString drops when zero and the node requires.
                        out.value(value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                    }
                }

                @Override
                public OffsetDateTime read(JsonReader in) throws IOException {
                    // A JSON null is consumed so that the reader moves on to the next token.
                    if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return OffsetDateTime.parse(in.nextString());
                }
            })
            .create();

    public static Gson getGson() {
        return gson;
    }

    public static void setGson(Gson gson) {
        JSON.gson = gson;
    }

    public static String serialize(Object obj) {
        return gson.toJson(obj);
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(String body, Type returnType) {
        // String requests the raw body, so plain-text answers are returned without any JSON
        // parsing.
        if (returnType.equals(String.class)) {
            return (T) body;
        }
        return gson.fromJson(body, returnType);
    }
}
