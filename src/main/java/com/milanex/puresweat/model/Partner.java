package com.milanex.puresweat.model;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

/**
 * Maps partner mode to the integer the API uses: Single is 0 and Duo is 1.
 */
public enum Partner {
    Single(0),
    Duo(1);

    private final int apiValue;

    Partner(int apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Converts each value to its int and then to text, giving "0" and "1".
     */
    public static String[] apiValues() {
        return Iterables.toArray(
                Iterables.transform(
                        Iterables.transform(
                                Lists.newArrayList(Partner.values()),
                                p -> p.toApiValue()),
                        i -> String.valueOf(i)),
                String.class);
    }

    public int toApiValue() {
        return this.apiValue;
    }

    /**
     * Null and 0 give Single; any other value, such as 1, 2 or -1, gives Duo, so this never
     * returns null.
     */
    public static Partner fromApiInteger(Integer i) {
        return (i == null || i == 0) ? Single : Duo;
    }

}
