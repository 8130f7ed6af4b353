// Stand-in for com.android.pc.ioc (android-pc IOC), written for this project, called members only.
package com.android.pc.ioc.view.listener;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** The click binder: calls method(View) of the target (found in its class or a superclass) on each click. */
public class OnClick implements View.OnClickListener {

    private final Object target;
    private final Method method;

    public OnClick(Object target, String methodName) {
        this.target = target;
        this.method = find(target.getClass(), methodName);
    }

    private static Method find(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, View.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no method " + name + "(View)");
    }

    @Override
    public void onClick(View v) {
        try {
            method.invoke(target, v);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
