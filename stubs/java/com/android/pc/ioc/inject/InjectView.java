// Stand-in for com.android.pc.ioc (android-pc IOC), written for this project, called members only.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A view field, bound to the view whose id has the field's name; binders attach listeners to it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    InjectBinder[] binders() default {};
}
