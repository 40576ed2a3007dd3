package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill is equivalent to the one before the yield.
 */
public class RestoredDrillEvent extends AbstractDrillEvent {

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     */
    public RestoredDrillEvent(Integer drillRank, String workoutResultId) {
        // It holds the same fields as YieldedDrillEvent, but its constructor takes the rank first.
        super(drillRank, workoutResultId);
    }
}
