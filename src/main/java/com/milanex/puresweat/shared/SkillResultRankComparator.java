package com.milanex.puresweat.shared;

import com.google.common.collect.Ordering;
import com.milanex.puresweat.model.IsSkillResult;

import java.util.Comparator;

/**
 * Comparator used to sort from lowest rank to highest rank, with
 * {@code null} ranks first.
 *
 */

public final class SkillResultRankComparator implements Comparator<IsSkillResult> {
    @Override
    public int compare(IsSkillResult first, IsSkillResult second) {
        Integer firstRank = first.getRank();
        Integer secondRank = second.getRank();
        // Null ranks sort before any number, and two null ranks compare equal. A null result,
        // rather than a null rank, throws.
        Comparator<Integer> nullsFirstComp = Ordering.natural().nullsFirst();
        return nullsFirstComp.compare(firstRank, secondRank);
    }
}
