// Stand-in for the Weex engine's annotation (host app, not served) marking a module method callable from JS.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {

    /**
     * Weex's annotation also has an alias element, which this stub lacks.
     */
    boolean uiThread() default true;
}
