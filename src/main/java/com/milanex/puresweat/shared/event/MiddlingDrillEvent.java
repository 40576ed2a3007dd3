package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Event to notify that the drill is going to intermediary timer.
 */
public class MiddlingDrillEvent extends AbstractDrillEvent {

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     */
    public MiddlingDrillEvent(Integer drillRank, String workoutResultId) {
        // It carries only the inherited rank and ID, so the event type alone tells what happened.
        super(drillRank, workoutResultId);
    }
}
