package ru.melvivan.esport.android.core;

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
import java.util.TimeZone;

import ru.melvivan.esport.android.util.TextUtil;

/**
 * Reads and writes dates as UTC timestamps, e.g. "2026-12-27T17:00:00.000Z", whatever the device's
 * zone; screens show them in Moscow time.
 */
public class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private final TimeZone utc = TimeZone.getTimeZone("UTC");

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(dateFormat().format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        try {
            return dateFormat().parse(jsonElement.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * A new formatter per call, because SimpleDateFormat keeps mutable parse state. The quoted 'Z'
     * is a literal, so the formatter is set to UTC.
     */
    private DateFormat dateFormat() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TextUtil.LOCALE_RU);
        format.setTimeZone(utc);
        return format;
    }
}
