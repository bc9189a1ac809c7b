/*
 * Builds read-only lists and maps from varargs, and checks that a group of arguments holds no
 * null.
 */
package com.melvolor.pics.util;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

public final class ObjectUtils {

    private ObjectUtils() {
        throw new IllegalAccessError("no instances");
    }

    public static @SafeVarargs
    @NonNull <T> List<T> unmodifiableList(@NonNull T... elements) {
        // Copies the elements into a new ArrayList, so later writes to the passed array do not
        // show through the returned list.
        List<T> list = new ArrayList<>();
        list.addAll(Arrays.asList(elements));
        return Collections.unmodifiableList(list);
    }

    public static @SafeVarargs @NonNull
    <K, E> Map<K, E> unmodifiableMap(@NonNull Pair<K, E>... elements) {
        Map<K, E> map = new HashMap<>();
        // If a key repeats, the last pair wins.
        for(Pair<K, E> pair : elements) {
            map.put(pair.first, pair.second);
        }
        return Collections.unmodifiableMap(map);
    }

    public static void validateNonNull(@NonNull Object... args) {
        for(Object o : args) {
            // Throws a NullPointerException with no message at the first null argument.
            if (o == null) {
                throw new NullPointerException();
            }
        }
    }

}
