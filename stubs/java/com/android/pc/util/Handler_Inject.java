// Stand-in for com.android.pc.util (android-pc IOC), written for this project, called members only.
package com.android.pc.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The injection: an @InjectView field gets the view whose id name equals the field name (fields of
 * the class and its superclasses; a field whose id is not in the layout stays null), its binders are
 * attached (OnClick only; not on lists), then the @InjectInit methods run, superclass ones first; an overridable
 * one is called once, so the subclass override runs.
 * Activities: init(Application) registers lifecycle callbacks that, while an activity carrying
 * {@link InjectLayer} is created (inside its super.onCreate), set that layout and inject it.
 */
public class Handler_Inject {

    private static Application registered;

    private Handler_Inject() {
    }

    /** Injects the activities carrying @InjectLayer created from now on in this application. */
    public static synchronized void init(Application application) {
        if (registered == application) {
            return;
        }
        registered = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
                if (layer != null) {
                    activity.setContentView(layer.value());
                    inject(activity, activity.getWindow().getDecorView());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Injects a fragment from its inflated root view. */
    public static void injectFragment(Object fragment, View root) {
        inject(fragment, root);
    }

    private static void inject(Object target, View root) {
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                InjectView inject = field.getAnnotation(InjectView.class);
                if (inject != null) {
                    injectView(target, root, field, inject);
                }
            }
        }
        Set<String> called = new HashSet<String>();
        for (Class<?> c : chain) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getAnnotation(InjectInit.class) == null || method.getParameterTypes().length != 0) {
                    continue;
                }
                if (!Modifier.isPrivate(method.getModifiers()) && !called.add(method.getName())) {
                    continue;
                }
                method.setAccessible(true);
                try {
                    method.invoke(target);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static void injectView(Object target, View root, Field field, InjectView inject) {
        int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            return;
        }
        field.setAccessible(true);
        try {
            field.set(target, view);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("view " + field.getName() + " is a " + view.getClass().getName()
                    + ", not a " + field.getType().getName(), e);
        }
        for (InjectBinder binder : inject.binders()) {
            for (Class<?> listener : binder.listeners()) {
                // a list (AdapterView) takes no click listener: its rows report their own clicks
                if (listener == OnClick.class && !(view instanceof AdapterView)) {
                    view.setOnClickListener(new OnClick(target, binder.method()));
                }
            }
        }
    }
}
