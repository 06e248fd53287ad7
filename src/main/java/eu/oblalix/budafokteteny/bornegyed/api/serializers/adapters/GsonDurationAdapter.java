/*
 * Gson adapter that maps a Duration to a JSON string with toString and back with
 * Duration.fromString.
 */
package eu.oblalix.budafokteteny.bornegyed.api.serializers.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.Duration;

import java.lang.reflect.Type;

public class GsonDurationAdapter implements JsonSerializer<Duration>, JsonDeserializer<Duration> {
    @Override
    public synchronized Duration deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            return Duration.fromString(json.getAsString());
        } catch (Exception e) {
            // Any failure, such as a JSON object instead of a string or text fromString rejects,
            // is rethrown as JsonParseException so Gson reports a parse error.
            throw new JsonParseException(e);
        }
    }

    public synchronized JsonElement serialize(Duration src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }
}
