package com.milanex.puresweat.shared;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsWorkoutResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.annotation.Nullable;

/**
 * Utility class used to translate workout results data to its representation.
 */
public final class WorkoutProgressProcessor {

    private static final class SkillResultsValid implements
            Predicate<IsSkillResult> {
        @Override
        public boolean apply(IsSkillResult input) {
            Date start = input.getStarted();
            Date end = input.getEnded();
            return start != null && end != null && start.before(end);
        }
    }

    private static final class SkillResultsSeconds implements Function<IsSkillResult, Long> {
        @Override
        public Long apply(IsSkillResult input) {
            Date start = input.getStarted();
            // Seconds are truncated: 2,999 ms gives 2. Both dates must be non-null.
            return (input.getEnded().getTime() - start.getTime()) / 1000;
        }
    }

    private static final class SkillResultsEnded implements Predicate<IsSkillResult> {
        @Override
        public boolean apply(@Nullable IsSkillResult input) {
            return input != null && input.getEnded() != null;
        }
    }

    private static final class SkillResultsRanked implements Predicate<IsSkillResult> {
        private final int rank;

        public SkillResultsRanked(int rank) {
            this.rank = rank;
        }

        @Override
        public boolean apply(@Nullable IsSkillResult input) {
            // A result that has ended but has a null rank throws here.
            return input != null && input.getEnded() != null && input.getRank().equals(rank);
        }
    }

    private final SkillResultsEnded resultEnded;
    private final SkillResultsSeconds resultSeconds;
    private final SkillResultsValid validPredicate;

    public WorkoutProgressProcessor() {
        this.resultEnded = new SkillResultsEnded();
        this.resultSeconds = new SkillResultsSeconds();
        this.validPredicate = new SkillResultsValid();
    }

    /**
     * Processes the {@link IsDrill} length in seconds, for the current drill.
     * @param results the current workout results.
     * @param currentRank the current rank (usually provided by {@link #processCurrentDrillRank(IsWorkoutResults)}).
     * @return count of the total duration of the drill, in seconds.
     */
    public int processDrillDuration(IsWorkoutResults results, int currentRank) {
        // Sums the seconds of ended results at currentRank. When some result was skipped, only
        // results after the last skipped one are counted.
        ArrayList<IsSkillResult> resultList = Lists.newArrayList(results.getSkillResults());
        Iterable<IsSkillResult> ended
                = Iterables.filter(resultList, resultEnded);
        // If the last skip has not ended, indexOf returns -1 and skip(0) keeps every ended result.
        IsSkillResult lastSkip = Iterables.getLast(Iterables.filter(resultList,
                IsSkillResult::isSkipped), null);

        // Get the results to sum after last skip if present, or all of them if no skip was used.
        int lastSkipIndex = lastSkip == null ? -1 : Iterables.indexOf(ended,
                input -> input.getId().equals(lastSkip.getId()));

        Iterable<IsSkillResult> rankedResults;
        if (lastSkip == null) {
            rankedResults = rankedResults(results, currentRank);
        } else {
            rankedResults = Iterables.filter(Iterables.skip(ended, lastSkipIndex + 1),
                    new SkillResultsRanked(currentRank));
        }

        Iterable<Long> resultsSeconds = Iterables.transform(rankedResults, resultSeconds);
        Iterable<Long> nonNullResultsSeconds = Iterables.filter(resultsSeconds,
                Predicates.notNull());

        int sum = 0;
        // Start dates are not checked here: a ranked, ended result without a start throws, and an
        // end before its start adds negative seconds.
        for (Long seconds : nonNullResultsSeconds) {
            sum += seconds;
        }
        return sum;
    }

    /**
     * Processes the current drill rank from the current workout results.
     * Rank is used internally to calculate properties for current drill.
     * @param currentResults the current workout results.
     * @return the current drill rank.
     */
    public int processCurrentDrillRank(IsWorkoutResults currentResults) {
        // Null or all-null results give rank 0.
        if (currentResults.getSkillResults() != null) {
            Iterable<IsSkillResult> resultList = Lists.newArrayList(currentResults.getSkillResults
                    ());
            resultList = Iterables.filter(resultList, Predicates.notNull());
            if (!Iterables.isEmpty(resultList)) {
                IsSkillResult result = Iterables.getLast(resultList);
                // An unfinished, unskipped last result keeps its rank; otherwise the next rank is
                // current. For example, a completed rank 3 gives 4. A null rank throws.
                return !result.isCompleted() && !result.isSkipped()
                        ? result.getRank()
                        : result.getRank() + 1;
            }
        }

        return 0;
    }

    /**
     * Processes the workout remainder in seconds for the current drill, from the current workout results.
     * @param currentResults the current workout results.
     * @param currentResult the current drill results.
     * @param currentIndex the current drill index.
     * @return the count of the remaining of the workout.
     */
    public int processWorkoutRemainder(IsWorkoutResults currentResults, IsSkillResult currentResult, int currentIndex) {
        IsSkillResult[] array = currentResults.getSkillResults();
        IsDrill[] drills = currentResults.getDrills();

        // Total is an estimate of seconds.
        int total = currentResults.getLength().getDuration() * 60;
        // The length is in minutes, so 30 gives a 1800-second estimate, and drill durations are
        // subtracted unconverted. A drill already in progress counts as passed.
        if (currentResult != null) {
            currentIndex += 1;
        } else {
            if (array != null && array.length > 0) {
                // Get the valid results for the current index...
                final int idx = currentIndex;
                Iterable<IsSkillResult> resultList = Iterables.filter(
                        Iterables.filter(Lists.newArrayList(array), validPredicate),
                        input -> input.getRank() == idx);

                // The index advances only when the last valid result at this rank was not skipped.
                if (!Iterables.isEmpty(resultList) && !Iterables.getLast(resultList).isSkipped()) {
                    // Completed the current index, increment...
                    currentIndex += 1;
                }
            }
        }

        // Subtract the durations of the drills before the current index.
        for (int i = 0; i < currentIndex && i < drills.length; i++) {
            // The loop is bounded by drills.length, so an index past the end subtracts every
            // drill. A null drills array throws.
            total -= drills[i].getDuration();
        }

        return total;
    }

    /**
     * Process the sum of all {@link IsSkillResult} durations on {@link IsWorkoutResults}.
     * @param contents {@link IsWorkoutResults} to process.
     * @return the total of the result length in seconds.
     */
    public int processWorkoutSeconds(IsWorkoutResults contents) {
        IsSkillResult[] array = contents.getSkillResults();
        int total = 0;
        // Null or empty results give 0. Results with a missing date, or a start not before the
        // end, are excluded.
        if (array != null && array.length > 0) {
            Iterable<IsSkillResult> valid = Iterables.filter(Lists.newArrayList(array),
                    validPredicate);
            Iterable<Long> transform = Iterables.transform(valid, resultSeconds);
            for (Long seconds : transform) {
                total += seconds;
            }
        }
        return total;
    }

    /**
     * A null or empty array gives an empty list. Otherwise the result is a lazy filtered view over
     * a copy of the array.
     */
    public Iterable<IsSkillResult> rankedResults(IsWorkoutResults results, int rank) {
        IsSkillResult[] array = results.getSkillResults();
        if (array == null || array.length == 0) {
            return Collections.<IsSkillResult>emptyList();
        }

        return Iterables.filter(Lists.newArrayList(array), new SkillResultsRanked(rank));
    }

}
