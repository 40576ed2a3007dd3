package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill is being restarted.
 */
public class RestartDrillEvent extends AbstractDrillEvent {

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     */
    public RestartDrillEvent(Integer drillRank, String workoutResultId) {
        // Only the rank and ID are carried, and no countdown or elapsed time is stored with the
        // restart.
        super(drillRank, workoutResultId);
    }
}
