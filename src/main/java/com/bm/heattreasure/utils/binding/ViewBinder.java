/*
 * Fills annotated fields and wires click listeners by reflection, walking the target's class chain
 * from its own class up to the first android, androidx or java class. bind reads each class's
 * declared fields and methods and looks each view up in source through requiredView, which throws
 * on a missing id. Each click is handed to a ClickInvoker that calls the annotated method on the
 * target.
 */
package com.bm.heattreasure.utils.binding;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import butterknife.OnClick;

/**
 * Run-time binding for the classes that use @Bind fields and butterknife @OnClick methods:
 * sets each @Bind field to the view with its id and makes each listed view call its @OnClick
 * method (with the clicked view when the method takes one). Fields and methods of superclasses
 * are bound too, up to the framework classes.
 */
public class ViewBinder {

    public static void bind(Object target, View source) {
        // getDeclaredFields and getDeclaredMethods see one class only, so the loop climbs
        // superclasses to reach inherited members, stopping before framework classes.
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind != null) {
                    // Private fields need this before set, or set throws IllegalAccessException.
                    field.setAccessible(true);
                    try {
                        field.set(target, requiredView(source, bind.value(), field.getName()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                // One method may list several ids; each view gets its own invoker pointing at the
                // same method and target.
                for (int id : onClick.value()) {
                    requiredView(source, id, method.getName()).setOnClickListener(new ClickInvoker(target, method));
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static View requiredView(View source, int id, String member) {
        View view = source.findViewById(id);
        if (view == null) {
            // The message names the id's resource entry and the field or method that asked for it.
            throw new IllegalStateException("Required view '" + source.getResources().getResourceEntryName(id)
                    + "' with ID " + id + " for '" + member + "' was not found.");
        }
        return view;
    }

    private static class ClickInvoker implements View.OnClickListener {
        private final Object target;
        private final Method method;

        ClickInvoker(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                // A method with no parameters is called bare; any other count is passed the
                // clicked view, so such a method must take exactly one parameter that accepts a
                // View.
                if (method.getParameterTypes().length == 0) {
                    method.invoke(target);
                } else {
                    method.invoke(target, v);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Unwraps the method's own exception: runtime errors are rethrown as they are,
                // checked ones are wrapped.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
