/*
 * Maps the three levels to and from their API strings, e.g. High to "high_school" and back.
 */
package com.milanex.puresweat.model;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

public enum Level {
    Middle("middle_school"),
    High("high_school"),
    College("college_pro");

    private final String apiString;

    Level(String apiString) {
        this.apiString = apiString;
    }

    /**
     * Matching ignores case, so "HIGH_SCHOOL" gives High. A null or unknown string returns null,
     * because equalsIgnoreCase(null) is false.
     */
    public static Level fromApi(String apiString) {
        if (Middle.apiString.equalsIgnoreCase(apiString)) {
            return Middle;
        } else if (High.apiString.equalsIgnoreCase(apiString)) {
            return High;
        } else if (College.apiString.equalsIgnoreCase(apiString)) {
            return College;
        } else {
            return null;
        }
    }

    public String toApiString() {
        return this.apiString;
    }

    /**
     * Returns the API strings in declaration order: middle_school, high_school, college_pro.
     */
    public static String[] apiValues() {
        return Iterables.toArray(Iterables.transform(Lists.newArrayList(Level.values()),
                l -> l.toApiString()), String.class);
    }
}
