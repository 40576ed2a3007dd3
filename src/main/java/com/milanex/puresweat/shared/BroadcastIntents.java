/*
 * Pairs each broadcast action name with an IntentFilter for receivers and an Intent for senders,
 * both built once when the constant is created.
 */
package com.milanex.puresweat.shared;

import android.content.Intent;
import android.content.IntentFilter;

public enum BroadcastIntents {
    ShowBadge("com.milanex.puresweat.service.SHOW_BADGE"),
    ;

    private final IntentFilter filter;
    private final Intent intent;

    BroadcastIntents(String action) {
        filter = new IntentFilter(action);
        intent = new Intent(action);
    }

    public IntentFilter getFilter() {
        return filter;
    }

    public Intent getIntent() {
        return intent;
    }
}
