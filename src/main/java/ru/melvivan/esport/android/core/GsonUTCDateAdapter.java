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
 * Parsed dates are shifted by the Moscow-UTC offset
 */
public class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private final TimeZone utc = TimeZone.getTimeZone("UTC");
    private final TimeZone msk = TimeZone.getTimeZone("Europe/Moscow");

    /**
     * Moscow is at UTC+3 with no DST, so this is 10,800,000 ms.
     */
    private final long timeZoneDifference = msk.getRawOffset() - utc.getRawOffset() + msk.getDSTSavings() - utc.getDSTSavings();

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(dateFormat().format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        try {
            // The quoted 'Z' is a literal, so parsing uses the device's default zone before the
            // offset is added.
            return new Date(dateFormat().parse(jsonElement.getAsString()).getTime() + timeZoneDifference);
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * A new formatter per call, because SimpleDateFormat keeps mutable parse state.
     */
    private DateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TextUtil.LOCALE_RU);
    }
}
