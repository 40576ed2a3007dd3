package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill tick and video are behaving like a workout.
 */
public class YieldedDrillEvent extends AbstractDrillEvent {

    /**
     * Constructor.
     *
     * @param workoutResultId A {@link String} value representing the workout ID.
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     */
    public YieldedDrillEvent(String workoutResultId, Integer drillRank) {
        // Here the workout ID comes first and the rank second, unlike RestoredDrillEvent, so they
        // are swapped into place for super.
        super(drillRank, workoutResultId);
    }
}
