/*
 * Converts Joda LocalDate values to and from JSON for Gson as date-only strings. deserialize hands
 * any string to LocalDate.parse, and serialize writes yyyy-MM-dd, for example 2015-03-01.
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

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LocalDateTypeAdapter implements JsonDeserializer<LocalDate>,
        JsonSerializer<LocalDate> {
    private DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");

    @Override
    public LocalDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        if (json.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
            if (jsonPrimitive.isString()) {
                // Unlike the DateTime adapter, the string is not trimmed or checked for emptiness,
                // so parse sees it exactly as received and throws on text it cannot read.
                return LocalDate.parse(jsonPrimitive.getAsString());
            }
        }
        // Non-string input, including JSON null and numbers, gives null.
        return null;
    }

    @Override
    public JsonElement serialize(LocalDate src, Type typeOfSrc,  JsonSerializationContext context) {
        if (src != null) {
            return new JsonPrimitive(src.toString(formatter));
        } else {
            return null;
        }
    }
}
