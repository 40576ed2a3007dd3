package com.milanex.puresweat.shared.event;

/**
 * <p/>
 * Parent class of all the events that the drill timer can generate.
 */
public class AbstractDrillEvent {

    /**
     * Both fields are final and set only in the constructor, so an event never changes after it is
     * created.
     */
    private final Integer drillRank;
    private final String workoutResultId;

    /**
     * Constructor.
     *
     * @param drillRank A {@link Integer} value representing the drill rank relative to the workout.
     * @param workoutResultId A {@link String} value representing the workout ID.
     */
    public AbstractDrillEvent(Integer drillRank, String workoutResultId) {
        // There is no null check here, so a null rank or ID is stored and later returned as is.
        this.drillRank = drillRank;
        this.workoutResultId = workoutResultId;
    }

    /**
     * Get the drill rank.
     *
     * @return A {@link Integer} representing the current drill rank.
     */
    public Integer getDrillRank() {
        return drillRank;
    }

    /**
     * Get the workout ID.
     *
     * @return A {@link String} representing the workout ID.
     */
    public String getWorkoutResultId() {
        return workoutResultId;
    }
}
