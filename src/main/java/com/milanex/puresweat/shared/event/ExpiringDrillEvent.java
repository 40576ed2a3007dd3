package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the running drill is cut right before ending.
 */
public class ExpiringDrillEvent extends AbstractDrillEvent {

    /**
     * This value is in milliseconds and is stored as given, so a zero or negative value is
     * accepted unchanged.
     */
    private final int millisLeft;

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     * @param millisLeft Milliseconds left for the drill to end.
     */
    public ExpiringDrillEvent(Integer drillRank, String workoutResultId, int millisLeft) {
        // The argument order matches the parent constructor: rank first, then the workout ID.
        super(drillRank, workoutResultId);
        this.millisLeft = millisLeft;
    }

    /**
     * Get the milliseconds left for the drill to end.
     *
     * @return An int representing the countdown.
     */
    public int getMillisLeft() {
        return millisLeft;
    }
}
