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
 * A notification at a time counted from the baby's birth date or the due date, from the
 * "targetted_baby" and "targetted_preg" arrays of the notification plist. Each entry is a dict:
 * "message" (message key), "when_type" ("week", "month" or "due_date") and "when_value"
 * (integer, default 0).
 */
public class TargetedNotif {

    private static final Logger log = LoggerFactory.getLogger(TargetedNotif.class);

    public String message;
    @Nullable public String whenType;
    public int whenValue;

    /**
     * Entries whose message key has no text in the map are logged and left out. A null array gives
     * an empty list.
     */
    @NonNull
    public static List<TargetedNotif> parse(@Nullable final NSArray array, @NonNull final Map<String, String> localisedMap) {
        final List<TargetedNotif> list = new ArrayList<>();
        if (array == null) {
            return list;
        }

        for (final NSObject object : array.getArray()) {
            final NSDictionary dict = (NSDictionary) object;
            final String key = String.valueOf(dict.get("message"));
            final String message = localisedMap.get(key);

            if (message == null) {
                log.error("skipping targeted notif {}", key);
                continue;
            }

            final TargetedNotif notif = new TargetedNotif();
            notif.message = message;

            final NSObject whenType = dict.get("when_type");
            notif.whenType = whenType != null ? whenType.toString() : null;

            final NSObject whenValue = dict.get("when_value");
            if (whenValue instanceof NSNumber) {
                notif.whenValue = ((NSNumber) whenValue).intValue();
            }
            list.add(notif);
        }

        return list;
    }
}
