package eu.oblalix.budafokteteny.bornegyed.api.serializers.adapters;

import jsonconvert.FromJsonContext;
import jsonconvert.FromJsonConverter;
import jsonconvert.JsonFormatException;
import jsonconvert.JsonItem;
import jsonconvert.JsonTextValue;
import jsonconvert.ToJsonContext;
import jsonconvert.ToJsonConverter;

import time.CalendarDate;

import java.lang.reflect.Type;

public class GsonLocalDateAdapter implements ToJsonConverter, FromJsonConverter {
    @Override
    public JsonItem toJson(Object src, Type typeOfSrc, ToJsonContext context) {
        // Throws ClassCastException if this converter is registered for a type other than
        // CalendarDate.
        return serialize((CalendarDate) src, typeOfSrc, context);
    }

    @Override
    public synchronized CalendarDate fromJson(JsonItem json, Type typeOfT, FromJsonContext context) {
        try {
            return CalendarDate.parse(json.asText());
        } catch (Exception e) {
            // Any parse failure, including missing text, surfaces as a JSON format error.
            throw new JsonFormatException(e);
        }
    }

    public synchronized JsonItem serialize(CalendarDate src, Type typeOfSrc, ToJsonContext context) {
        // Writes toString output, which parse has to accept for values to round-trip.
        return new JsonTextValue(src.toString());
    }
}
