/*
 * Gson adapter for booleans that the JSON may send as real booleans, numbers or text. Writing
 * always produces a plain JSON boolean, and reading turns anything it cannot map into a
 * JsonParseException.
 */
package co.ixrinex.android.connection.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads a boolean written as true/false, as a number (0 is false, any other is true) or as one of
 * the strings "true", "false", "1", "0"; writes true/false.
 */
public class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        // Only the true/false form is ever written, never the numeric or string forms the reader
        // accepts.
        return new JsonPrimitive(src);
    }

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                // Any non-zero number is true, fractions included: 0.5 reads as true, while 0 and
                // 0.0 read as false.
                return primitive.getAsDouble() != 0;
            }
            // Surrounding whitespace is dropped, so " TRUE " reads as true. Text such as "yes" or
            // "2" matches neither branch and falls through to the exception.
            String text = primitive.getAsString().trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        // Objects, arrays and unrecognised text all end here.
        throw new JsonParseException("Not a boolean: " + json);
    }
}
