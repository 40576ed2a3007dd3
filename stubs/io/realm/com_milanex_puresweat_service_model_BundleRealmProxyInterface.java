// Stand-in for the interface Realm's annotation processor would generate for the model named
// below: the accessors it declares, which the model implements.
package io.realm;

/**
 * Accessors of Bundle.
 */
public interface com_milanex_puresweat_service_model_BundleRealmProxyInterface {
    String realmGet$id();
    String realmGet$type();
    String realmGet$uri();
    Long realmGet$version();
    void realmSet$id(String id);
    void realmSet$type(String type);
    void realmSet$uri(String uri);
    void realmSet$version(Long version);
}
