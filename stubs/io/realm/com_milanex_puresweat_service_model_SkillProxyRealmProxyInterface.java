// Stand-in for the interface Realm's annotation processor would generate for the model named
// below: the accessors it declares, which the model implements.
package io.realm;

/**
 * Accessors of SkillProxy.
 */
public interface com_milanex_puresweat_service_model_SkillProxyRealmProxyInterface {
    boolean realmGet$active();
    String realmGet$name();
    Integer realmGet$ordering();
    boolean realmGet$partnerRequired();
    void realmSet$active(boolean value);
    void realmSet$name(String value);
    void realmSet$ordering(Integer value);
    void realmSet$partnerRequired(boolean value);
}
