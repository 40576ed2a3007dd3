/*
 * Aggregates workout scores per skill and overall. processWorkoutScores groups every skill score
 * by skill id and sums each group's raw scores. It returns one SkillScoreProcessed per skill, and
 * every entry's total is set to the largest per-skill sum. processWorkoutTotal instead sums every
 * raw score across all workouts. Processed scores and totals convert raw values to whole units by
 * dividing by 60 and rounding half up.
 */
package com.milanex.puresweat.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.milanex.puresweat.model.IsSkillScore;
import com.milanex.puresweat.model.IsWorkoutScore;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Map;

public final class WorkoutSummaryScoreProcessor {

    public Map<String, IsSkillScore> processWorkoutScores(Iterable<IsWorkoutScore> workoutScores) {
        return reduceScores(mapScores(workoutScores));
    }

    public Integer processWorkoutTotal(Iterable<IsWorkoutScore> workoutScores) {
        // Sums the raw scores of every skill in every workout; a null raw score throws
        // NullPointerException on unboxing.
        int total = 0;
        for (IsWorkoutScore workoutScore : workoutScores) {
            for (IsSkillScore skillScore : workoutScore.getSkillScores()) {
                total += skillScore.getRawScore();
            }
        }
        return total;
    }

    protected ListMultimap<String, IsSkillScore> mapScores(Iterable<IsWorkoutScore> workoutScores) {
        ListMultimap<String, IsSkillScore> skillScores = ArrayListMultimap.create();
        for (IsWorkoutScore workoutScore : workoutScores) {
            for (IsSkillScore skillScore : workoutScore.getSkillScores()) {
                skillScores.put(skillScore.getSkillId(), skillScore);
            }
        }
        return skillScores;
    }

    protected Map<String, IsSkillScore> reduceScores(ListMultimap<String, IsSkillScore> skillScores) {
        // Ends as the largest per-skill sum, or 0 when there are no scores; for example, per-skill
        // sums of 120 and 300 give 300 for every entry.
        Integer globalTotal = 0;

        Map<String, IsSkillScore> skillScoreMap = Maps.newHashMap();
        for (Map.Entry<String, Collection<IsSkillScore>> skillEntry : skillScores.asMap().entrySet()) {
            String skillId = skillEntry.getKey();
            Integer total = 0;

            for (IsSkillScore skillScore : skillEntry.getValue()) {
                total += skillScore.getRawScore();
            }

            if (total > globalTotal) {
                globalTotal = total;
            }

            skillScoreMap.put(skillId, new SkillScoreProcessed(skillId, total));
        }

        // A second pass is needed because the maximum is known only after every skill has been
        // summed; the cast holds because the map is filled only with SkillScoreProcessed.
        for (IsSkillScore skillScore : skillScoreMap.values()) {
            ((SkillScoreProcessed) skillScore).setTotal(globalTotal);
        }
        return skillScoreMap;
    }

    private static final class SkillScoreProcessed implements IsSkillScore {

        /**
         * Rebuilds instances from a Parcel through the Parcel constructor.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            public SkillScoreProcessed createFromParcel(Parcel parcel) {
                return new SkillScoreProcessed(parcel);
            }

            public SkillScoreProcessed[] newArray(int size) {
                return new SkillScoreProcessed[size];
            }
        };

        private final String skillId;
        private final Integer score;
        /**
         * Left null by the two-argument constructor and filled in by reduceScores; getTotal and
         * writeToParcel unbox it, so they need it set.
         */
        private Integer total;

        public SkillScoreProcessed(String skillId, Integer score) {
            this.skillId = skillId;
            this.score = score;
        }

        /**
         * The read order must match writeToParcel: skill id, then score, then total.
         */
        public SkillScoreProcessed(Parcel parcel) {
            this.skillId = parcel.readString();
            this.score = parcel.readInt();
            this.total = parcel.readInt();
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(skillId);
            parcel.writeInt(score);
            parcel.writeInt(total);
        }

        @Override
        public Integer getRawScore() {
            return this.score;
        }

        @Override
        public Integer getScore() {

            // The raw score is divided by 60 and rounded half up, so 90 gives 1.5, which rounds to
            // 2, and 89 gives about 1.48, which rounds to 1.
            return new BigDecimal((double) this.score / 60).setScale(0, RoundingMode.HALF_UP).intValue();
        }

        @Override
        public String getSkillId() {
            return this.skillId;
        }

        @Override
        public Integer getTotal() {
            // Applies the same conversion to the largest per-skill sum; for example, 300 gives 5.
            return new BigDecimal((double) this.total / 60).setScale(0, RoundingMode.HALF_UP).intValue();
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

    }

}
