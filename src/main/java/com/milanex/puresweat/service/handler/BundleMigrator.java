/*
 * Contract for loading one asset bundle's contents into the database.
 */
package com.milanex.puresweat.service.handler;

import com.milanex.puresweat.service.model.Bundle;

public interface BundleMigrator {

    void importAsset(Bundle bundle);
}
