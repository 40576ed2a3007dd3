package com.milanex.puresweat.service.model;

import java.util.Date;

/**
 * The time between a start and an end.
 */
public class Duration {
    private final Date started;
    private final Date ended;

    public Duration(Date started, Date ended) {
        this.started = started;
        this.ended = ended;
    }

    public long getMilliseconds() {
        return ended.getTime() - started.getTime();
    }
}
