package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill is in countdown state.
 */
public class CountdownDrillEvent extends AbstractDrillEvent {

    /**
     * This is a primitive int, so unlike the inherited rank it cannot be null; the value is kept
     * as passed, with no range check.
     */
    private final int countdown;

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     * @param countdown The countdown value passed as parameter.
     */
    public CountdownDrillEvent(Integer drillRank, String workoutResultId, int countdown) {
        super(drillRank, workoutResultId);
        this.countdown = countdown;
    }

    /**
     * Get the countdown value of the drill event.
     *
     * @return Countdown value.
     */
    public int getCountdown() {
        return countdown;
    }
}
