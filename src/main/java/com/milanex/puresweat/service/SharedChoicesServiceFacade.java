/*
 * Stores length, level and partner choices in the private SharedPreferences file "_pureSweat",
 * using three keys suffixed with the choice id. create writes all three and reports success at
 * once; get rebuilds a ChoicesProxy from them. Whether a stored level string exists decides
 * whether a record is found.
 */
package com.milanex.puresweat.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.service.model.ChoicesProxy;

public final class SharedChoicesServiceFacade extends AbstractReadOnlyServiceFacade<ChoicesProxy> {
    // Constants
    static final String preferencesString = "_pureSweat";
    // Services
    private final Context context;

    public SharedChoicesServiceFacade(Context context) {
        this.context = context;
    }

    @Override
    public void create(ChoicesProxy selections, Handler<ChoicesProxy> handler) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesString, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Length is stored as its duration and partner as its API integer, while level is stored
        // as its API string.
        editor.putInt("_choicesLengthSelection:" + selections.getId(), selections.getLength().getDuration());
        editor.putString("_choicesLevelSelection:" + selections.getId(), selections.getLevel().toApiString());
        editor.putInt("_choicesPartnerSelection:" + selections.getId(), selections.getPartner().toApiValue());
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a get that follows sees the new values.
        editor.apply();
        handler.onSuccess(selections);
    }

    @Override
    public void get(final String id, Handler<ChoicesProxy> handler) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesString, Context.MODE_PRIVATE);
        // Missing length or partner values read back as 0.
        int durationValue = preferences.getInt("_choicesLengthSelection:" + id, 0);
        String levelValue = preferences.getString("_choicesLevelSelection:" + id, null);
        int partnerValue = preferences.getInt("_choicesPartnerSelection:" + id, 0);
        // Only the level marks a record as present; a stored level with missing length or partner
        // still builds a choice from the 0 defaults.
        if (!Strings.isNullOrEmpty(levelValue)) {
            ChoicesProxy selections = new ChoicesProxy();
            selections.setId(id);
            selections.setLength(Length.fromApiNumber(durationValue));
            selections.setLevel(Level.fromApi(levelValue));
            selections.setPartner(Partner.fromApiInteger(partnerValue));
            handler.onSuccess(selections);
        } else {
            // A missing record is reported with code 400.
            handler.onFailure(400, "Not Found");
        }
    }

    @Override
    public void head(String id, Handler<String> handler) {
        handler.onFailure(-1, "Unsupported");
    }

    @Override
    public void list(Handler<Iterable<ChoicesProxy>> handler) {

    }
}
