// Stand-in for the interface Realm's annotation processor would generate for the model named
// below: the accessors it declares, which the model implements.
package io.realm;

import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.model.SkillProxy;
import java.util.Date;

/**
 * Accessors of SkillResult.
 */
public interface com_milanex_puresweat_service_model_SkillResultRealmProxyInterface {
    Boolean realmGet$completed();
    DrillProxy realmGet$drill();
    Date realmGet$ended();
    Long realmGet$id();
    Integer realmGet$rank();
    SkillProxy realmGet$skill();
    Boolean realmGet$skipped();
    Date realmGet$started();
    void realmSet$completed(Boolean value);
    void realmSet$drill(DrillProxy value);
    void realmSet$ended(Date value);
    void realmSet$id(Long value);
    void realmSet$rank(Integer value);
    void realmSet$skill(SkillProxy value);
    void realmSet$skipped(Boolean value);
    void realmSet$started(Date value);
}
