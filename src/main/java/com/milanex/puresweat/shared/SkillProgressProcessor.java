package com.milanex.puresweat.shared;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsWorkoutResults;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Class used to process workout results to display skill progress to the user.
 *
 */
public final class SkillProgressProcessor {

    public SkillProgressProcessor() {

    }

    /**
     * Each skill's time is rounded to minutes before adding, so the total can differ from rounding
     * the combined time. For example, two skills of 1.5 minutes give 4, not 3.
     */
    public Integer processWorkoutTotal(Iterable<IsWorkoutResults> results) {
        ListMultimap<String, IsSkillResult> map = mapResults(results);
        SkillResultSum skillResultSum = new SkillResultSum();
        Integer sum = 0;
        for (Map.Entry<String, Collection<IsSkillResult>> result : map.asMap().entrySet()) {
            sum += skillResultSum.apply(result.getValue());
        }
        return sum;
    }

    public Map<String, SkillProgressScore> processWorkoutResults(Iterable<IsWorkoutResults> results) {
        // Map each set of skill results skill id
        ListMultimap<String, IsSkillResult> skillResults = mapResults(results);

        return reduceResults(skillResults);
    }

    /**
     * Map the collection of WorkoutResults to it's skill id - result.
     * @param results The results to map.
     * @return The Multimap of skill id to skill result.
     */
    protected ListMultimap<String, IsSkillResult> mapResults(Iterable<IsWorkoutResults> results) {
        // Results are keyed by skill name. Results with a null skill are dropped, so an empty
        // input gives an empty map.
        ListMultimap<String, IsSkillResult> skillResults = ArrayListMultimap.create();
        for (IsWorkoutResults workoutResults : results) {
            for (IsSkillResult result : workoutResults.getSkillResults()) {
                IsSkill skill = result.getSkill();

                // Skill might be null.
                if (skill != null) {
                    skillResults.put(skill.getName(), result);
                }
            }
        }
        return skillResults;
    }

    /**
     * Reduce the mapped results to a map of skill id - score.
     * @param skillResults The mapped skill results.
     * @return The Map of skill id - score.
     */
    protected Map<String, SkillProgressScore> reduceResults(ListMultimap<String, IsSkillResult>
            skillResults) {
        Map<String, SkillProgressScore> map = Maps.newHashMap();
        Map<String, Integer> focusMap = Maps.newHashMap();

        // Convert the lists of results to score
        SkillResultSum skillResultSum = new SkillResultSum();
        // This is the largest per-skill score, and every SkillProgressScore gets it as its total,
        // so the top skill has score equal to total. It stays 0 when there are no results.
        int max = 0;
        for (Map.Entry<String, Collection<IsSkillResult>> results : skillResults.asMap().entrySet
                ()) {
            String key = results.getKey();
            int score = skillResultSum.apply(results.getValue());

            // In the end, store the max score achieved for any focus
            if (score > max) {
                max = score;
            }

            focusMap.put(key, score);
        }

        // A second pass is needed because max is only known once every skill has been scored.
        for (Map.Entry<String, Integer> focus : focusMap.entrySet()) {
            String key = focus.getKey();

            // Create score objects for all focus
            map.put(focus.getKey(), new SkillProgressScore(focus.getValue(), key, max));
        }

        return map;
    }

    private static final class SkillResultSum implements Function<Iterable<IsSkillResult>,
            Integer> {
        private final SkillResultMilliseconds skillResultMilliseconds;
        private final SkillResultValid skillResultValid;

        public SkillResultSum() {
            this.skillResultMilliseconds = new SkillResultMilliseconds();
            this.skillResultValid = new SkillResultValid();
        }

        @Override
        public Integer apply(Iterable<IsSkillResult> input) {
            // Only non-null results with both dates set and start strictly before end are counted.
            Iterable<IsSkillResult> filterNull = Iterables.filter(input, Predicates.and(Predicates
                    .notNull(), skillResultValid));
            Iterable<Long> transform = Iterables.transform(filterNull, skillResultMilliseconds);
            Iterable<Long> filtered = Iterables.filter(transform, Predicates.notNull());

            // The sum is in milliseconds and is converted to minutes, rounded half-up: 90,000 ms
            // is 1.5 and gives 2, while 89,999 ms gives 1.
            long sum = 0;
            for (Long millis : filtered) {
                sum += millis;
            }

            // Get the floating point minutes, round with normal rules(half-up), and get
            // the integer value.
            return new BigDecimal(sum / (double) TimeUnit.MINUTES.toMillis(1))
                    .setScale(0, RoundingMode.HALF_UP).intValue();
        }
    }

    private static final class SkillResultMilliseconds implements Function<IsSkillResult, Long> {
        @Override
        public Long apply(IsSkillResult input) {
            Date start = input.getStarted();
            // Only applied after SkillResultValid, so both dates are non-null and the difference
            // is positive.
            return input.getEnded().getTime() - start.getTime();
        }
    }

    private static final class SkillResultValid implements
            Predicate<IsSkillResult> {
        @Override
        public boolean apply(IsSkillResult input) {
            Date start = input.getStarted();
            Date end = input.getEnded();
            return start != null && end != null && start.before(end);
        }
    }

}
