/*
 * Turns second counts into minute:second clock text for drills, either zero-padded, unpadded, or
 * as whole minutes placed inside a string resource.
 */
package com.milanex.puresweat.shared;

import android.content.res.Resources;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DrillTimeFormat {

    public static String formatAdaptiveClock(int seconds, Resources resources,
            int resourceIdFormat) {
        // Whole minutes pass as an Integer, so 120 gives 2, while 75 gives the text "1:15"; the
        // resource format must accept either argument type.
        Object secondsOrMinutes = (seconds % 60 == 0)
                ? Integer.valueOf(seconds / 60) : formatDigitalClockNoPadding(seconds);
        return resources.getString(resourceIdFormat, secondsOrMinutes);
    }

    public static String formatDigitalClockNoPadding(int seconds) {
        Long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds % 60);
    }

    public static String formatDigitalClock(int seconds) {
        Long minutes = TimeUnit.SECONDS.toMinutes(seconds);
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds % 60);
    }

}
