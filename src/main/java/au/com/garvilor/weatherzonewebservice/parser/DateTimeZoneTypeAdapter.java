/*
 * Maps a Joda DateTimeZone to its ID string in JSON and back, so serialize and deserialize
 * round-trip through getID and forID. Only string primitives produce a zone.
 */
package au.com.garvilor.weatherzonewebservice.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTimeZone;

public class DateTimeZoneTypeAdapter implements JsonDeserializer<DateTimeZone>,
        JsonSerializer<DateTimeZone> {

    @Override
    public DateTimeZone deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            if (jsonPrimitive.isString()) {
                // forID rejects an unknown ID with an IllegalArgumentException, which is not
                // caught here.
                DateTimeZone timeZone = DateTimeZone.forID(jsonPrimitive.getAsString());
                return timeZone;
            }
        }
        // Numbers, booleans, JSON null, arrays and objects all come back as null.
        return null;
    }

    @Override
    public JsonElement serialize( DateTimeZone src, Type typeOfSrc, JsonSerializationContext context) {
        if (src != null) {
            String timeZoneID = src.getID();
            return new JsonPrimitive(timeZoneID);
        } else {
            return null;
        }
    }

}
