package com.milanex.puresweat.service.handler;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.milanex.puresweat.service.csv.CsvRows;
import com.milanex.puresweat.service.model.Bundle;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a bundle's CSV asset and writes its rows, then the bundle record, inside one Realm
 * transaction.
 */
public abstract class AbstractCsvBundleMigrator implements BundleMigrator {

    private final Context context;

    /**
     * Creates a new instance of the asset bundle importer.
     *
     * @param context Application context, used for accessing the asset manager.
     */
    public AbstractCsvBundleMigrator(Context context) {
        this.context = context;
    }

    @Override
    public void importAsset(Bundle bundle) {
        AssetManager assets = context.getAssets();
        // An empty or null uri throws IllegalArgumentException before the asset is opened.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(bundle.getUri()));

        // Both the stream and the Realm instance are closed when the try ends.
        try (InputStream is = assets.open(bundle.getUri());
             Realm realm = Realm.getDefaultInstance()) {
            CsvRows rows = new CsvRows();
            Preconditions.checkArgument(is != null, "Asset uri is invalid");

            // Begin Transaction
            if (!realm.isInTransaction()) {
                realm.executeTransaction(r -> updateBundle(realm, bundle,
                    rows.read(is)));
            } else {
                updateBundle(realm, bundle, rows.read(is));
            }
        } catch (IOException e) {
            // Only open and close failures arrive here. Read errors come from CsvRows as
            // RuntimeException.
            throw new RuntimeException("Could not read asset bundle", e);
        }
    }

    /**
     * Performs the actual import of all the rows from the CSV file.
     *
     * @param realm  Current realm instance.
     * @param bundle Bundle data.
     * @param rows   Iterable rows.
     */
    protected void updateBundle(Realm realm, Bundle bundle, Iterable<String[]> rows) {
        // Rows are written before the bundle record, so a failure while writing rows aborts the
        // import before the record is stored.
        updateRows(realm, bundle, rows);

        // Set Id
        bundle.setId(bundle.getType() + "_" + bundle.getVersion());
        realm.insert(bundle);
    }

    /**
     * Imports all the rows into the Realm instance.
     *
     * @param realm  Current realm instance.
     * @param bundle Bundle data.
     * @param rows   Iterable rows.
     */
    protected abstract void updateRows(Realm realm, Bundle bundle, Iterable<String[]> rows);
}
