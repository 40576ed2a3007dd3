// Stand-in for Realm's io.realm.annotations.Required: marks a field that must not be null.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a field that must not be null.
 */
@Target(ElementType.FIELD)
public @interface Required {
}
