package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill is starting.
 */
public class IntroduceDrillEvent extends AbstractDrillEvent {

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     */
    public IntroduceDrillEvent(Integer drillRank, String workoutResultId) {
        // The rank and ID pass through unchanged, and this subclass adds no state of its own.
        super(drillRank, workoutResultId);
    }
}
