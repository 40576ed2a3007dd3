// Stand-in for the interface Realm's annotation processor would generate for the model named
// below: the accessors it declares, which the model implements.
package io.realm;

import com.milanex.puresweat.service.model.WorkoutProxy;
import java.util.Date;

/**
 * Accessors of WorkoutResult.
 */
public interface com_milanex_puresweat_service_model_WorkoutResultRealmProxyInterface {
    RealmList realmGet$drills();
    Date realmGet$ended();
    String realmGet$id();
    RealmList realmGet$skillResults();
    Date realmGet$started();
    String realmGet$userId();
    WorkoutProxy realmGet$workout();
    void realmSet$drills(RealmList drills);
    void realmSet$ended(Date ended);
    void realmSet$id(String id);
    void realmSet$skillResults(RealmList skillResults);
    void realmSet$started(Date started);
    void realmSet$userId(String userId);
    void realmSet$workout(WorkoutProxy workout);
}
