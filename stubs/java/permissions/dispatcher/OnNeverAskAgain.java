// Small working replacement for PermissionsDispatcher 2.x (permissions.dispatcher), which no
// registry serves for support-library fragments; the generated *PermissionsDispatcher files of the
// app are committed, so this holds only what they and the annotated classes use.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {
    String[] value();
}
