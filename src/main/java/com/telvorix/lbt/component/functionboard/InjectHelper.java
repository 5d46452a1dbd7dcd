package com.telvorix.lbt.component.functionboard;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Binds the @InjectView fields of an object to the views with those ids under a root view, and
 * wires each onClick method named in the annotation (where the object has it) as the view's click listener.
 */
public class InjectHelper {

    public static void inject(final Object target, View root) {
        // Only fields declared on the object's own class are seen, not those of its superclasses;
        // getDeclaredMethod below is limited the same way.
        for (Field field : target.getClass().getDeclaredFields()) {
            InjectView annotation = field.getAnnotation(InjectView.class);
            if (annotation == null) {
                continue;
            }
            // Null when the root holds no view with this id; the field is then set to null and no
            // click handler is wired.
            View view = root.findViewById(annotation.id());
            try {
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot inject " + field.getName(), e);
            }
            if (view != null && annotation.onClick().length() > 0) {
                final Method method;
                try {
                    // The method must take exactly one View parameter.
                    method = target.getClass().getDeclaredMethod(annotation.onClick(), View.class);
                } catch (NoSuchMethodException e) {
                    continue; // a named click method the object lacks: the view keeps no click handler
                }
                method.setAccessible(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(target, v);
                        } catch (Exception e) {
                            // Anything the handler throws surfaces from the click as an unchecked
                            // exception.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }
    }
}
