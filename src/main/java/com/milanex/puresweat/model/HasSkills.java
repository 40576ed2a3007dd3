package com.milanex.puresweat.model;

/**
 * Indexed and whole-array access to an object's skills.
 */
public interface HasSkills {
    int getSkillsCount();
    IsSkill getSkill(int position);
    IsSkill[] getAllSkills();
}
