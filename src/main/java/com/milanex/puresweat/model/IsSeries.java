package com.milanex.puresweat.model;

/**
 * A series linked to a skill, with partner, level and active flag.
 */
public interface IsSeries {
    String getId();
    String getName();
    Integer getCount();
    String getSkillId();
    Partner getPartner();
    Level getLevel();
    boolean getActive();
}
