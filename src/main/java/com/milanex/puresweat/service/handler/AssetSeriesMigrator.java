package com.milanex.puresweat.service.handler;

import android.content.Context;

import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.SeriesProxy;

import io.realm.Realm;

/**
 * Columns: 0 id, 1 skill id, 2 name, 3 level (its API string). A row needs at least four columns,
 * and the rest are ignored.
 */
public final class AssetSeriesMigrator extends AbstractCsvBundleMigrator {

    public AssetSeriesMigrator(Context context) {
        super(context);
    }

    @Override
    protected void updateRows(Realm realm, Bundle bundle, Iterable<String[]> rows) {
        for (String[] seriesData : rows) {
            SeriesProxy series = new SeriesProxy();

            series.setId(seriesData[0]);
            // WorkoutGenerator matches series by this skillId.
            series.setSkillId(seriesData[1]);
            series.setName(seriesData[2]);
            // WorkoutGenerator matches series by this level too.
            series.setLevel(Level.fromApi(seriesData[3]));

            realm.insertOrUpdate(series);
        }
    }
}
