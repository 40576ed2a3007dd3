/*
 * Read access to a timed span: its start, its end and its length.
 */
package com.milanex.puresweat.model;

import java.util.Date;

public interface HasDuration {
    long getDuration();
    Date getStarted();
    Date getEnded();
}
