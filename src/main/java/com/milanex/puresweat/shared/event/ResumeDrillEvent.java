package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill is running again.
 */
public class ResumeDrillEvent extends AbstractDrillEvent {

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     */
    public ResumeDrillEvent(Integer drillRank, String workoutResultId) {
        // It adds nothing to the parent, and the drill rank passed in is stored as is.
        super(drillRank, workoutResultId);
    }
}
