// Stand-in for the platform: the SDK marker annotation ScriptDeprecated; it carries no behaviour.
package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ScriptDeprecated {
}
