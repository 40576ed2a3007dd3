package com.milanex.puresweat.model;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

/**
 * Workout length in minutes, with the durations (the minutes a series name ends with) of the
 * series a workout of that length is built from.
 */
public enum Length {
    Quick(15, 15),
    Short(30, 10, 15),
    Medium(45, 15, 20),
    Long(60, 15, 20);

    private final int duration;
    private final Integer[] applicableSeries;

    Length(int duration, Integer... applicableSeries) {
        this.duration = duration;
        this.applicableSeries = applicableSeries;
    }

    public static Length fromApiNumber(int duration) {
        for (Length length : values()) {
            if (length.duration == duration) {
                return length;
            }
        }
        return null;
    }

    public static String[] apiValues() {
        return Iterables.toArray(Iterables.transform(Lists.newArrayList(Length.values()),
                l -> String.valueOf(l.getDuration())), String.class);
    }

    public int getDuration() {
        return duration;
    }

    public Integer[] getApplicableSeries() {
        return applicableSeries;
    }
}
