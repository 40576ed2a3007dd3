package com.milanex.puresweat.service.retrofit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates as yyyy-MM-dd'T'HH:mm:ss in the JVM's default time zone. The output carries no
 * offset.
 */
final class NmsDateFormatter {

    /**
     * The {@link SimpleDateFormat} used to produce the NMS date
     * {@link String}s.
     */
    private static final SimpleDateFormat format =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    /**
     * Do not instantiate.
     * 
     * @throws IllegalStateException
     */
    public NmsDateFormatter() {
        throw new IllegalStateException();
    }

    public static String getFormatted(Long timestampValue) {
        // A null timestamp is treated as 0, which is the epoch rendered in local time.
        return getFormatted(new Date(timestampValue == null ? 0L : timestampValue));
    }

    public static String getFormatted(Date timestampDate) {
        return format.format(timestampDate);
    }
}
