package com.melvolor.pics.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the dates the server sends (due_date, child_birth_date as yyyy-MM-dd, date_created with an
 * offset) and the app's own cached JSON. The cache is written by Gson with the pattern
 * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in local time, so that 'Z' is read as a literal, in local time,
 * giving back the same instant.
 */
final class DateDeserialiser implements JsonDeserializer<Date> {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        final String text = json.getAsString();
        if (text.isEmpty()) {
            return null;
        }
        for (String pattern : PATTERNS) {
            final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            final ParsePosition position = new ParsePosition(0);
            final Date date = format.parse(text, position);
            // The whole text must match, so "2025-03-01" is not taken by a longer pattern's prefix.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        throw new JsonParseException("Unparseable date: " + text);
    }
}
