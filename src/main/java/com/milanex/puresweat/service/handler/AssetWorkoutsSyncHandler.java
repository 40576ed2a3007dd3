/*
 * Takes a delivered Workouts asset bundle and fetches the stored Workouts bundle. If none is
 * stored or the stored bundle's isUpdate(asset) holds, it imports the asset with
 * AssetWorkoutsMigrator; a null asset is skipped. Failure handling is inherited from
 * AbstractSilentHandler.
 */
package com.milanex.puresweat.service.handler;

import android.content.Context;

import com.milanex.puresweat.mvp.AbstractSilentHandler;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.realm.RealmBundleServiceFacade;

public final class AssetWorkoutsSyncHandler extends AbstractSilentHandler<Bundle> {

    private final RealmBundleServiceFacade bundleService;
    private final Context context;

    public AssetWorkoutsSyncHandler(Context context, RealmBundleServiceFacade bundleService) {
        this.bundleService = bundleService;
        this.context = context;
    }

    @Override
    public void onSuccess(Bundle asset) {
        if (asset != null) {
            bundleService.get(Bundle.Type.Workouts.toId(), new AbstractSilentHandler<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    if (bundle == null || bundle.isUpdate(asset)) {
                        // The qualified this makes the outer handler's context explicit inside the
                        // anonymous handler.
                        new AssetWorkoutsMigrator(AssetWorkoutsSyncHandler.this.context).importAsset(asset);
                    }
                }
            });
        }
    }
}
