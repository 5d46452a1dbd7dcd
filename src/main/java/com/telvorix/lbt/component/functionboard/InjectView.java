package com.telvorix.lbt.component.functionboard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field to be bound by InjectHelper: id is the view's id; onClick, when set, names a
 * method of the same object taking a View that handles the view's clicks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    /**
     * Runtime retention is what lets InjectHelper read this by reflection. The id is looked up
     * with findViewById under the root given to inject.
     */
    int id();

    /**
     * Empty means no click handler is wired.
     */
    String onClick() default "";
}
