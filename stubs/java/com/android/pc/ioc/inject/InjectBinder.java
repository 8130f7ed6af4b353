// Stand-in for com.android.pc.ioc (android-pc IOC), written for this project, called members only.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Routes the events of the listener types (e.g. OnClick.class) of an injected view to the named method(View). */
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectBinder {
    Class<?>[] listeners();

    String method();
}
