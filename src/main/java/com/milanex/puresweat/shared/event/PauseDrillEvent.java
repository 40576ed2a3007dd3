package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill has been stopped.
 */
public class PauseDrillEvent extends AbstractDrillEvent {

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     */
    public PauseDrillEvent(Integer drillRank, String workoutResultId) {
        // It holds only the inherited rank and ID, and nothing records when or how long the drill
        // was paused.
        super(drillRank, workoutResultId);
    }
}
