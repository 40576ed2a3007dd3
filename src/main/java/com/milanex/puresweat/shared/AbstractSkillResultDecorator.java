/*
 * Wraps another skill result and forwards every IsSkillResult getter to it unchanged, so a
 * subclass overrides only the accessors whose values it wants to alter and inherits the rest.
 */
package com.milanex.puresweat.shared;

import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsSkillResult;

import java.util.Date;

abstract public class AbstractSkillResultDecorator implements IsSkillResult {
    /**
     * The wrapped result; each forwarding method reads from it on every call, so values are not
     * copied at construction.
     */
    private final IsSkillResult skillResult;

    public AbstractSkillResultDecorator(IsSkillResult skillResult) {
        this.skillResult = skillResult;
    }

    @Override
    public IsDrill getDrill() {
        return skillResult.getDrill();
    }

    @Override
    public Integer getRank() {
        return skillResult.getRank();
    }

    @Override
    public Date getEnded() {
        return skillResult.getEnded();
    }

    @Override
    public IsSkill getSkill() {
        return skillResult.getSkill();
    }

    @Override
    public Date getStarted() {
        return skillResult.getStarted();
    }

    @Override
    public boolean isCompleted() {
        return skillResult.isCompleted();
    }

    @Override
    public Long getId() {
        return skillResult.getId();
    }

    @Override
    public boolean isSkipped() {
        return skillResult.isSkipped();
    }
}
