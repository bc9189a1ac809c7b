package com.melvolor.pics.containers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A notification after the app has been away for a while, from the "reengagement" array of the
 * notification plist. Each entry is a dict: "message" (message key) and "min_time_inactive"
 * (integer seconds).
 */
public class ReengagementNotif {

    private static final Logger log = LoggerFactory.getLogger(ReengagementNotif.class);

    public int minTimeInactive;
    public String message;

    /**
     * Entries whose message key has no text in the map, or that have no time, are logged and left
     * out. A null array gives an empty list.
     */
    @NonNull
    public static List<ReengagementNotif> parse(@Nullable final NSArray array, @NonNull final Map<String, String> localisedMap) {
        final List<ReengagementNotif> list = new ArrayList<>();
        if (array == null) {
            return list;
        }

        for (final NSObject object : array.getArray()) {
            final NSDictionary dict = (NSDictionary) object;
            final String key = String.valueOf(dict.get("message"));
            final String message = localisedMap.get(key);
            final NSObject seconds = dict.get("min_time_inactive");

            if (message == null || !(seconds instanceof NSNumber)) {
                log.error("skipping reengagement notif {}", key);
                continue;
            }

            final ReengagementNotif notif = new ReengagementNotif();
            notif.message = message;
            notif.minTimeInactive = ((NSNumber) seconds).intValue();
            list.add(notif);
        }

        return list;
    }
}
