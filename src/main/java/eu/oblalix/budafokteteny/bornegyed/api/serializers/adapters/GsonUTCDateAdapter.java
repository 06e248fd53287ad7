package eu.oblalix.budafokteteny.bornegyed.api.serializers.adapters;

import jsonconvert.FromJsonContext;
import jsonconvert.FromJsonConverter;
import jsonconvert.JsonFormatException;
import jsonconvert.JsonItem;
import jsonconvert.JsonTextValue;
import jsonconvert.ToJsonContext;
import jsonconvert.ToJsonConverter;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GsonUTCDateAdapter implements ToJsonConverter, FromJsonConverter {
    /**
     * SimpleDateFormat is not thread-safe, so every use of this shared instance goes through
     * synchronized methods.
     */
    private final DateFormat format;

    public GsonUTCDateAdapter() {
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The trailing Z in the pattern is a literal, so without this the device's local zone
        // would shift every time.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public JsonItem toJson(Object src, Type typeOfSrc, ToJsonContext context) {
        // Not synchronized itself; it delegates to the synchronized serialize.
        return serialize((Date) src, typeOfSrc, context);
    }

    @Override
    public synchronized Date fromJson(JsonItem json, Type typeOfT, FromJsonContext context) {
        try {
            return format.parse(json.asText());
        } catch (ParseException e) {
            // Only ParseException is wrapped. Other exceptions propagate unchanged.
            throw new JsonFormatException(e);
        }
    }

    public synchronized JsonItem serialize(Date src, Type typeOfSrc, ToJsonContext context) {
        return new JsonTextValue(format.format(src));
    }
}
