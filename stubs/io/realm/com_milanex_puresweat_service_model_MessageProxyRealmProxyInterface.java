// Stand-in for the interface Realm's annotation processor would generate for the model named
// below: the accessors it declares, which the model implements.
package io.realm;

import java.util.Date;

/**
 * Accessors of MessageProxy.
 */
public interface com_milanex_puresweat_service_model_MessageProxyRealmProxyInterface {
    String realmGet$content();
    Date realmGet$created();
    String realmGet$from();
    String realmGet$id();
    boolean realmGet$isRead();
    String realmGet$title();
    String realmGet$userId();
    void realmSet$content(String value);
    void realmSet$created(Date value);
    void realmSet$from(String value);
    void realmSet$id(String value);
    void realmSet$isRead(boolean value);
    void realmSet$title(String value);
    void realmSet$userId(String value);
}
