package com.milanex.puresweat.model;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

/**
 * Maps the two platforms to and from their API strings; the strings match the constant names.
 */
public enum Platform {
    Android("Android"),
    iOS("iOS");

    private final String apiString;

    Platform(String apiString) {
        this.apiString = apiString;
    }

    /**
     * Matching ignores case, so "android" gives Android. Null or any other string returns null, so
     * callers must handle an unknown platform.
     */
    public static Platform fromApi(String apiString) {
        if (Android.apiString.equalsIgnoreCase(apiString)) {
            return Android;
        } else if (iOS.apiString.equalsIgnoreCase(apiString)) {
            return iOS;
        } else {
            return null;
        }
    }

    public String toApiString() {
        return this.apiString;
    }

    /**
     * Returns the API strings in declaration order: "Android" and then "iOS".
     */
    public static String[] apiValues() {
        return Iterables.toArray(Iterables.transform(Lists.newArrayList(Platform.values()),
                p -> p.toApiString()), String.class);
    }
}
