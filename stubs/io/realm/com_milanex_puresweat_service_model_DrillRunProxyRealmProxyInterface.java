// Stand-in for the interface Realm's annotation processor would generate for the model named
// below: the accessors it declares, which the model implements.
package io.realm;

import java.util.Date;

/**
 * Accessors of DrillRunProxy.
 */
public interface com_milanex_puresweat_service_model_DrillRunProxyRealmProxyInterface {
    Boolean realmGet$completed();
    String realmGet$drillId();
    Integer realmGet$drillSeconds();
    Boolean realmGet$external();
    Date realmGet$finishedDate();
    String realmGet$id();
    Boolean realmGet$pushed();
    Date realmGet$startedDate();
    String realmGet$userId();
    String realmGet$workoutId();
    void realmSet$completed(Boolean value);
    void realmSet$drillId(String value);
    void realmSet$drillSeconds(Integer value);
    void realmSet$external(Boolean value);
    void realmSet$finishedDate(Date value);
    void realmSet$id(String value);
    void realmSet$pushed(Boolean value);
    void realmSet$startedDate(Date value);
    void realmSet$userId(String value);
    void realmSet$workoutId(String value);
}
