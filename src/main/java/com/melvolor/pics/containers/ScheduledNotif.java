package com.melvolor.pics.containers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dd.plist.NSArray;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A notification for a fixed date, from the "scheduled_notifications" array of the notification
 * plist. Each entry is a dict: "message" (message key), "date" (date), optional "countries" (array
 * of upper-case country codes; missing or empty means every country) and optional "action".
 */
public class ScheduledNotif {

    private static final Logger log = LoggerFactory.getLogger(ScheduledNotif.class);

    public Date date;
    @NonNull public ArrayList<String> countries = new ArrayList<>();
    public String message;
    @Nullable public String action;

    /**
     * Entries whose message key has no text in the map, or that have no date, are logged and left
     * out. A null array gives an empty list.
     */
    @NonNull
    public static List<ScheduledNotif> parse(@Nullable final NSArray array, @NonNull final Map<String, String> localisedMap) {
        final List<ScheduledNotif> list = new ArrayList<>();
        if (array == null) {
            return list;
        }

        for (final NSObject object : array.getArray()) {
            final NSDictionary dict = (NSDictionary) object;
            final String key = String.valueOf(dict.get("message"));
            final String message = localisedMap.get(key);
            final NSObject date = dict.get("date");

            if (message == null || !(date instanceof NSDate)) {
                log.error("skipping scheduled notif {}", key);
                continue;
            }

            final ScheduledNotif notif = new ScheduledNotif();
            notif.message = message;
            notif.date = ((NSDate) date).getDate();

            final NSObject countries = dict.get("countries");
            if (countries instanceof NSArray) {
                for (final NSObject country : ((NSArray) countries).getArray()) {
                    notif.countries.add(country.toString());
                }
            }

            final NSObject action = dict.get("action");
            notif.action = action != null ? action.toString() : null;
            list.add(notif);
        }

        return list;
    }
}
