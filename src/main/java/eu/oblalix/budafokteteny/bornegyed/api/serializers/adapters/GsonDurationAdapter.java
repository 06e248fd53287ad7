package eu.oblalix.budafokteteny.bornegyed.api.serializers.adapters;

import jsonconvert.FromJsonContext;
import jsonconvert.FromJsonConverter;
import jsonconvert.JsonFormatException;
import jsonconvert.JsonItem;
import jsonconvert.JsonTextValue;
import jsonconvert.ToJsonContext;
import jsonconvert.ToJsonConverter;

import eu.oblalix.budafokteteny.bornegyed.api.entities.basic.Duration;

import java.lang.reflect.Type;

public class GsonDurationAdapter implements ToJsonConverter, FromJsonConverter {
    @Override
    public JsonItem toJson(Object src, Type typeOfSrc, ToJsonContext context) {
        // Throws ClassCastException if this converter is registered for a type other than
        // Duration.
        return serialize((Duration) src, typeOfSrc, context);
    }

    @Override
    public synchronized Duration fromJson(JsonItem json, Type typeOfT, FromJsonContext context) {
        try {
            return Duration.fromString(json.asText());
        } catch (Exception e) {
            // Any parse failure, including missing text, surfaces as a JSON format error.
            throw new JsonFormatException(e);
        }
    }

    public synchronized JsonItem serialize(Duration src, Type typeOfSrc, ToJsonContext context) {
        // Writes toString output, which fromString has to accept for values to round-trip.
        return new JsonTextValue(src.toString());
    }
}
