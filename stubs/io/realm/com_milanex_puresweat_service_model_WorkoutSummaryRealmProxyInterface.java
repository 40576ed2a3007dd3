// Stand-in for the interface Realm's annotation processor would generate for the model named
// below: the accessors it declares, which the model implements.
package io.realm;

import java.util.Date;

/**
 * Accessors of WorkoutSummary.
 */
public interface com_milanex_puresweat_service_model_WorkoutSummaryRealmProxyInterface {
    Date realmGet$created();
    RealmList realmGet$drills();
    String realmGet$id();
    Boolean realmGet$pushed();
    String realmGet$userId();
    String realmGet$workoutResultId();
    void realmSet$created(Date created);
    void realmSet$drills(RealmList drills);
    void realmSet$id(String id);
    void realmSet$pushed(Boolean pushed);
    void realmSet$userId(String userId);
    void realmSet$workoutResultId(String workoutResultId);
}
