/*
 * Gson adapter that turns Date values into fixed-pattern UTC strings and back, with one
 * SimpleDateFormat shared by both directions.
 */
package com.torbetra.android.service.base;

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

/**
 * Writes and reads dates as ISO-8601 in UTC, e.g. "2016-03-01T08:30:00.000Z".
 */
public class GsonUTCdateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private final DateFormat dateFormat;

    public GsonUTCdateAdapter() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without UTC the format would use the device's time zone while still appending the
        // literal Z.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(dateFormat.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        try {
            // The Z is literal text, so input must match the pattern exactly: a value with no
            // milliseconds or with an offset such as +08:00 fails.
            return dateFormat.parse(json.getAsString());
        } catch (ParseException e) {
            // Gson gets the failure as a JsonParseException, which fails the whole parse.
            throw new JsonParseException(e);
        }
    }
}
