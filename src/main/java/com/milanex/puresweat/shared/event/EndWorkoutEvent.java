package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the workout has ended.
 */
public class EndWorkoutEvent extends AbstractDrillEvent {

    /**
     * Constructor.
     *
     * @param workoutResultId A {@link String} value representing the workout ID.
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     */
    public EndWorkoutEvent(String workoutResultId, Integer drillRank) {
        // This constructor takes the ID first and the rank second, the reverse of most events, so
        // the two are swapped here for super.
        super(drillRank, workoutResultId);
    }
}
