/*
 * When a Series asset bundle arrives, fetches the stored Series bundle. It imports the asset
 * through AssetSeriesMigrator only if no bundle is stored or the stored bundle's isUpdate(asset)
 * is true; a null asset does nothing. Failure handling comes from AbstractSilentHandler.
 */
package com.milanex.puresweat.service.handler;

import android.content.Context;

import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.realm.RealmBundleServiceFacade;

public final class AssetSeriesSyncHandler extends AbstractSilentHandler<Bundle> {

    private final RealmBundleServiceFacade bundleService;
    private final Context context;

    public AssetSeriesSyncHandler(Context context, RealmBundleServiceFacade bundleService) {
        this.bundleService = bundleService;
        this.context = context;
    }

    @Override
    public void onSuccess(Bundle asset) {
        if (asset != null) {
            bundleService.get(Bundle.Type.Series.toId(), new AbstractSilentHandler<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    if (bundle == null || bundle.isUpdate(asset)) {
                        // The qualified this reaches the outer handler's context from inside the
                        // anonymous handler.
                        new AssetSeriesMigrator(AssetSeriesSyncHandler.this.context).importAsset(asset);
                    }
                }
            });
        }
    }
}
