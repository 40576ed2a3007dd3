package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill has started.
 */
public class StartDrillEvent extends AbstractDrillEvent {

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     */
    public StartDrillEvent(Integer drillRank, String workoutResultId) {
        // The rank comes first and then the workout ID, matching the parent constructor order.
        super(drillRank, workoutResultId);
    }
}
