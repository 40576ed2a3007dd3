package com.milanex.puresweat.service;

import com.milanex.puresweat.model.IsSkillScore;
import com.milanex.puresweat.model.IsWorkoutScore;

import java.util.Map;

/**
 * Score summaries: per-skill score maps, an overall total, and scheduling of partial scores.
 */
public interface WorkoutSummarizorStrategy extends ApplicationServiceFacade<IsWorkoutScore> {

    void summarizeSkillScores(Integer size, Handler<Map<String, IsSkillScore>> handler);

    void summarizeSkillScores(Handler<Map<String, IsSkillScore>> handler);

    void totalWorkoutScore(Integer size, Handler<Integer> handler);

    void schedulePartialScores();
}
