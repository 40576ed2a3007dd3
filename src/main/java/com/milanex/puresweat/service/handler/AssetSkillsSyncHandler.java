/*
 * Handles a delivered Skills asset bundle by looking up the stored Skills bundle. When none exists
 * or the stored bundle's isUpdate(asset) is true, it imports the asset via AssetSkillsMigrator.
 * Null assets are ignored, and both this handler and the inner one discard failures through the
 * empty onFailure.
 */
package com.milanex.puresweat.service.handler;

import android.content.Context;

import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.realm.RealmBundleServiceFacade;

public final class AssetSkillsSyncHandler extends AbstractServiceHandler<Bundle> {

    private final RealmBundleServiceFacade bundleService;
    private final Context context;

    public AssetSkillsSyncHandler(Context context, RealmBundleServiceFacade bundleService) {
        this.bundleService = bundleService;
        this.context = context;
    }

    @Override
    public void onSuccess(Bundle asset) {
        if (asset != null) {
            bundleService.get(Bundle.Type.Skills.toId(), new AbstractServiceHandler<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    if (bundle == null || bundle.isUpdate(asset)) {
                        new AssetSkillsMigrator(context).importAsset(asset);
                    }
                }
            });
        }
    }
}
