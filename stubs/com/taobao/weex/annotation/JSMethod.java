// Stand-in for the Weex host runtime, which no registry serves: marks a component method that script may call.
package com.taobao.weex.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Weex's JSMethod also has an alias element, which this stub lacks.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JSMethod {
    boolean uiThread() default true;
}
