/*
 * Turns one workout's skill results into DrillRunProxy records, one per rank. mapResults drops any
 * result that lacks a rank, a start or an end, or whose end is not after its start, and groups the
 * rest by rank. reduce then merges each group into a single run that has the earliest start, the
 * latest end and the summed durations, and is marked completed if any result in the group was
 * completed. Each run gets a fresh random id, is marked as not pushed, and records the current
 * token's access token as its user id.
 */
package com.milanex.puresweat.service;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.service.model.DrillRunProxy;
import com.milanex.puresweat.service.model.Token;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Provider;

final class WorkoutResultSyncProcessor {

    /**
     * Read once per reduce call, and only when there are skill results to merge.
     */
    private final Provider<Token> tokenProvider;

    public WorkoutResultSyncProcessor(Provider<Token> tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public List<DrillRunProxy> reduce(IsWorkoutResults workoutResults) {
        IsSkillResult[] skillResults = workoutResults.getSkillResults();
        // Null or empty results return early, so the token provider is never consulted for them.
        if (skillResults == null || skillResults.length == 0) {
            return Collections.emptyList();
        }

        ListMultimap<Integer, IsSkillResult> drillRankMap = mapResults(
                Lists.newArrayList(workoutResults.getSkillResults()));
        List<DrillRunProxy> drillRuns = Lists.newArrayList();

        Ordering<IsSkillResult> endedOrdering = Ordering.from(new DrillEndedComparator());

        Ordering<IsSkillResult> startedOrdering = Ordering.from(new DrillStartedComparator());

        Function<IsSkillResult, Long> drillMilliseconds = new DrillResultMilliseconds();

        // The owner recorded on each run is the current token's access token string.
        String ownerId = tokenProvider.get().getAccessToken();

        // One run is produced for each distinct rank that has at least one valid result.
        for (Collection<IsSkillResult> matchingUnsynchedDrills : drillRankMap.asMap().values()) {
            if (!matchingUnsynchedDrills.isEmpty()) {
                DrillRunProxy proxy = new DrillRunProxy();

                // Every result in a group passed DrillResultValid, so start and end are non-null
                // here and the nullsLast orderings do not change the outcome; the drill id comes
                // from the earliest-started result.
                IsSkillResult startedDrill = startedOrdering.min(matchingUnsynchedDrills);
                IsSkillResult finishedDrill = endedOrdering.max(matchingUnsynchedDrills);
                Optional<IsSkillResult> isRunComplete = Iterables.tryFind(matchingUnsynchedDrills, IsSkillResult::isCompleted);

                // Durations are summed, not measured from first start to last end: results of 3000
                // ms and 1500 ms give 4500 ms even with a long pause between them, and 4500 ms
                // rounds to 5 seconds.
                Long totalRunTimeMilis = 0L;
                for (Long drillTimeMils : Iterables.transform(matchingUnsynchedDrills, drillMilliseconds)) {
                    totalRunTimeMilis += drillTimeMils;
                }

                proxy.setId(UUID.randomUUID().toString());
                proxy.setCompleted(isRunComplete.isPresent());
                proxy.setDrillId(startedDrill.getDrill().getId());
                // Rounded to the nearest second: 4200 ms gives 4 seconds, 4999 ms gives 5.
                proxy.setDrillSeconds(Math.round(totalRunTimeMilis / 1000f));
                proxy.setFinishedDate(finishedDrill.getEnded());
                proxy.setPushed(false);
                proxy.setStartedDate(startedDrill.getStarted());
                proxy.setUserId(ownerId);
                proxy.setWorkoutId(workoutResults.getId());
                drillRuns.add(proxy);
            }
        }

        return drillRuns;
    }

    /**
     * Within a rank, results keep their input order; ranks are grouped by Integer equality.
     */
    protected ListMultimap<Integer, IsSkillResult> mapResults(Iterable<IsSkillResult> drillResults) {
        Predicate<IsSkillResult> validResult = new DrillResultValid();

        ListMultimap<Integer, IsSkillResult> drillRankMap = ArrayListMultimap.create();
        for (IsSkillResult result : Iterables.filter(drillResults, validResult)) {
            drillRankMap.put(result.getRank(), result);
        }

        return drillRankMap;
    }

    private static final class DrillResultValid implements Predicate<IsSkillResult> {

        @Override
        public boolean apply(IsSkillResult input) {
            Date started = input.getStarted();
            Date ended = input.getEnded();
            // A result is dropped when its end equals its start, when it ends before it starts, or
            // when its rank or either date is null.
            return input.getRank() != null && started != null && ended != null && (ended.getTime() - started.getTime() > 0);
        }

    }

    /**
     * Applied only to filtered results, where both dates are non-null; the value is end minus
     * start in milliseconds, and it is positive there.
     */
    private static final class DrillResultMilliseconds implements Function<IsSkillResult, Long> {

        @Override
        public Long apply(IsSkillResult result) {
            Date started = result.getStarted();
            return result.getEnded().getTime() - started.getTime();
        }

    }

    /**
     * Orders by start date, placing null dates after all others.
     */
    private static final class DrillStartedComparator implements Comparator<IsSkillResult> {

        private final Ordering<Date> ordering = Ordering.natural().nullsLast();

        @Override
        public int compare(IsSkillResult drill, IsSkillResult drill2) {
            return this.ordering.compare(drill.getStarted(), drill2.getStarted());
        }

    }

    /**
     * Orders by end date, placing null dates after all others.
     */
    private static final class DrillEndedComparator implements Comparator<IsSkillResult> {

        private final Ordering<Date> ordering = Ordering.natural().nullsLast();

        @Override
        public int compare(IsSkillResult drill, IsSkillResult drill2) {
            return this.ordering.compare(drill.getEnded(), drill2.getEnded());
        }

    }

}
