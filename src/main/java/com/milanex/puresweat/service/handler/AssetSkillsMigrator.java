/*
 * Imports skill rows by name, ordering, partner-required flag and active flag from columns 0 to 3,
 * writing each with insertOrUpdate.
 */
package com.milanex.puresweat.service.handler;

import android.content.Context;

import com.google.common.primitives.Ints;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.SkillProxy;

import io.realm.Realm;

final class AssetSkillsMigrator extends AbstractCsvBundleMigrator {

    public AssetSkillsMigrator(Context context) {
        super(context);
    }

    @Override
    protected void updateRows(Realm realm, Bundle bundle, Iterable<String[]> rows) {
        for (String[] rawSkill : rows) {
            SkillProxy skill = new SkillProxy();

            // Set Skill Data
            skill.setName(rawSkill[0]);
            // Unparseable ordering text gives null.
            skill.setOrdering(rawSkill.length < 2 ? null : Ints.tryParse(rawSkill[1]));
            // Boolean.valueOf is true only for true in any letter case, so yes or 1 read as false.
            skill.setPartnerRequired(Boolean.valueOf(rawSkill[2]));
            skill.setActive(Boolean.valueOf(rawSkill[3]));

            // Insert Skill
            realm.insertOrUpdate(skill);
        }
    }
}
