// Stand-in for the interface Realm's annotation processor would generate for the model named
// below: the accessors it declares, which the model implements.
package io.realm;

import com.milanex.puresweat.service.model.SkillProxy;

/**
 * Accessors of DrillProxy.
 */
public interface com_milanex_puresweat_service_model_DrillProxyRealmProxyInterface {
    String realmGet$audio();
    String realmGet$description();
    Integer realmGet$duration();
    RealmList realmGet$emphasisPoints();
    String realmGet$id();
    Integer realmGet$introEnd();
    Integer realmGet$introStart();
    String realmGet$name();
    String realmGet$seriesId();
    SkillProxy realmGet$skillProxy();
    String realmGet$video();
    void realmSet$audio(String audio);
    void realmSet$description(String description);
    void realmSet$duration(Integer duration);
    void realmSet$emphasisPoints(RealmList emphasisPoints);
    void realmSet$id(String id);
    void realmSet$introEnd(Integer introEnd);
    void realmSet$introStart(Integer introStart);
    void realmSet$name(String name);
    void realmSet$seriesId(String seriesId);
    void realmSet$skillProxy(SkillProxy skillProxy);
    void realmSet$video(String video);
}
