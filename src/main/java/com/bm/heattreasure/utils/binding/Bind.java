/*
 * Run-time field annotation holding the view id that ViewBinder reads to fill the field.
 */
package com.bm.heattreasure.utils.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field to be set to the view with the given id when ButterKnife.bind(this) runs
 * (see ViewBinder, which does it at run time).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bind {
    /**
     * Resource id of the view; binding throws if the layout lacks it.
     */
    int value();
}
