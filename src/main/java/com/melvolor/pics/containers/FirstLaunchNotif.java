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
 * A notification a number of minutes after the first launch, from the "post_first_launch" array
 * of the notification plist. Each entry is a dict: "message" (message key),
 * "min_after_first_launch" (integer minutes), optional "dont_send_if_have_date" (bool, default
 * false) and optional "action".
 */
public class FirstLaunchNotif {

    private static final Logger log = LoggerFactory.getLogger(FirstLaunchNotif.class);

    public int minAfterFirstLaunch;
    public boolean dontSendIfHaveDate;
    public String message;
    @Nullable public String action;

    /**
     * Entries whose message key has no text in the map, or that have no minutes, are logged and
     * left out. A null array gives an empty list.
     */
    @NonNull
    public static List<FirstLaunchNotif> parse(@Nullable final NSArray array, @NonNull final Map<String, String> localisedMap) {
        final List<FirstLaunchNotif> list = new ArrayList<>();
        if (array == null) {
            return list;
        }

        for (final NSObject object : array.getArray()) {
            final NSDictionary dict = (NSDictionary) object;
            final String key = String.valueOf(dict.get("message"));
            final String message = localisedMap.get(key);
            final NSObject minutes = dict.get("min_after_first_launch");

            if (message == null || !(minutes instanceof NSNumber)) {
                log.error("skipping first launch notif {}", key);
                continue;
            }

            final FirstLaunchNotif notif = new FirstLaunchNotif();
            notif.message = message;
            notif.minAfterFirstLaunch = ((NSNumber) minutes).intValue();

            final NSObject dontSend = dict.get("dont_send_if_have_date");
            notif.dontSendIfHaveDate = dontSend instanceof NSNumber && ((NSNumber) dontSend).boolValue();

            final NSObject action = dict.get("action");
            notif.action = action != null ? action.toString() : null;
            list.add(notif);
        }

        return list;
    }
}
