/*
 * Imports drill rows. Column 0 is the drill id, 1 the skill name, 2 the name, 4 the duration, 5
 * the series id, 8 the description, and columns 9 onward are emphasis points; columns 3, 6 and 7
 * are not read. Drills are written with insertOrUpdate, so reimporting a row with the same id
 * overwrites it.
 */
package com.milanex.puresweat.service.handler;

import android.content.Context;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.model.SkillProxy;

import io.realm.Realm;

import java.util.List;

final class AssetDrillsMigrator extends AbstractCsvBundleMigrator {

    public AssetDrillsMigrator(Context context) {
        super(context);
    }

    @Override
    protected void updateRows(Realm realm, Bundle bundle, Iterable<String[]> rows) {
        for (String[] drillData : rows) {
            DrillProxy drill = new DrillProxy();
            SkillProxy skill = new SkillProxy();
            Integer duration = Ints.tryParse(drillData[4]);
            List<String> emphasisPoints = Lists.newArrayList();

            // Let's insert the skill with only its Id
            skill.setName(drillData[1]);

            drill.setId(drillData[0]);
            drill.setSkillProxy(skill);
            drill.setName(drillData[2]);
            // Unparseable duration text becomes 0.
            drill.setDuration(duration == null ? 0 : duration);
            drill.setSeriesId(drillData[5]);
            drill.setDescription(drillData[8]);

            // Empty cells are skipped: a twelve-cell row whose cell 10 is empty yields two points,
            // from cells 9 and 11.
            for (int i = 9; i < drillData.length; i++) {
                if (!Strings.isNullOrEmpty(drillData[i])) {
                    emphasisPoints.add(drillData[i]);
                }
            }
            drill.setEmphasisPoints(emphasisPoints);

            realm.insertOrUpdate(drill);
        }
    }
}
