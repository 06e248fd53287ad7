/*
 * Gson adapter that maps java.util.Date to and from one fixed UTC timestamp text with
 * milliseconds, using a single SimpleDateFormat shared by both directions.
 */
package eu.oblalix.budafokteteny.bornegyed.api.serializers.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * SimpleDateFormat keeps mutable state while it works, so every use of it goes through the
     * synchronized methods below.
     */
    private final DateFormat format;

    public GsonUTCDateAdapter() {
        // The pattern requires milliseconds and a literal Z, so text without the milliseconds part
        // fails to parse. Locale.US keeps digits and separators fixed whatever the device locale.
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The literal Z is only a character to the pattern, so the zone must be set to UTC for it
        // to mean UTC.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            return format.parse(json.getAsString());
        } catch (ParseException e) {
            // Only ParseException is wrapped; other exceptions, such as from getAsString on an
            // object, propagate unchanged.
            throw new JsonParseException(e);
        }
    }

    public synchronized JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(format.format(src));
    }
}
