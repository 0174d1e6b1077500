/*
 * Gson adapter that reads a JSON number as a Date in epoch milliseconds. It reads a JSON string
 * through a minute-precision pattern with a numeric zone offset, parsed in UTC. Anything else,
 * including objects, arrays, booleans, null and strings that don't parse, comes back as null
 * rather than as an exception.
 */
package au.com.garvilor.mobilegisview;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * SimpleDateFormat keeps mutable state, so concurrent parses through one adapter instance
     * share it.
     */
    private SimpleDateFormat format;

    public DateDeserializer() {
        format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonPrimitive()) {
            if (json.getAsJsonPrimitive().isNumber()) {
                long millis = json.getAsJsonPrimitive().getAsLong();     // milliseconds since the epoch
                return new Date(millis);
            }
            if (json.getAsJsonPrimitive().isString()) {
                String dateString = json.getAsJsonPrimitive().getAsString();
                try {
                    // The string needs HH:mm followed by an offset such as +1000; a value with
                    // seconds added fails here and gives null.
                    return format.parse(dateString);
                } catch (ParseException e) {
                    return null;
                }
            }
        }

        return null;
    }

}
