/*
 * Converts Joda DateTime values to and from JSON for Gson. Strings are parsed with a trailing
 * numeric offset kept as the zone, and numbers are taken as epoch milliseconds in UTC.
 * Serialization writes the yyyy-MM-dd'T'HH:mm:ssZ form, whose offset has the same five-character
 * +HHmm shape that deserialize looks for.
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

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeTypeAdapterWithTimeZone implements JsonDeserializer<DateTime>,
        JsonSerializer<DateTime> {
    /**
     * The Z pattern letter prints an offset without a colon, such as +1000, so output from
     * serialize feeds back into the suffix check in deserialize.
     */
    private DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            if (jsonPrimitive.isString()) {
                String dateTimeString = jsonPrimitive.getAsString().trim();

                // Blank strings, after trimming, map to null rather than failing.
                if (dateTimeString.length() == 0) {
                    return null;
                }

                // A trailing "+HHmm" or "-HHmm" offset sets the zone; anything else is read as UTC
                if (dateTimeString.length() > 5) {
                    // For 2015-03-01T10:00:00+1000 the suffix is +1000; for 2015-03-01T10:00:00Z
                    // it is 0:00Z, which falls through to UTC.
                    String timeZoneString = dateTimeString.substring(dateTimeString.length() - 5,
                            dateTimeString.length());

                    if (timeZoneString.startsWith("+") || timeZoneString.startsWith("-")) {
                        DateTimeZone timeZone = DateTimeZone.forID(timeZoneString);
                        DateTime dateTime = new DateTime(dateTimeString, timeZone);
                        return dateTime;
                    }
                }

                return new DateTime(dateTimeString, DateTimeZone.UTC);
            } else if (jsonPrimitive.isNumber()) {
                return new DateTime(jsonPrimitive.getAsLong(), DateTimeZone.UTC);
            } else {
                throw new JsonParseException("Could not parse DateTime as string or number");
            }
        } else {
            // Non-primitive input, including JSON null, arrays and objects, yields null; among
            // primitives only a boolean throws.
            return null;
        }
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc,  JsonSerializationContext context) {
        if (src != null) {
            return new JsonPrimitive(src.toString(formatter));
        } else {
            return null;
        }
    }
}
