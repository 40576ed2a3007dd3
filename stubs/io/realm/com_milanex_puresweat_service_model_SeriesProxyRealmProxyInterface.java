// Stand-in for the interface Realm's annotation processor would generate for the model named
// below: the accessors it declares, which the model implements.
package io.realm;

/**
 * Accessors of SeriesProxy.
 */
public interface com_milanex_puresweat_service_model_SeriesProxyRealmProxyInterface {
    Integer realmGet$count();
    String realmGet$id();
    String realmGet$level();
    String realmGet$name();
    Integer realmGet$partner();
    String realmGet$skillId();
    void realmSet$count(Integer value);
    void realmSet$id(String value);
    void realmSet$level(String value);
    void realmSet$name(String value);
    void realmSet$partner(Integer value);
    void realmSet$skillId(String value);
}
