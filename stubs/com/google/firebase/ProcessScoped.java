// Part of the stand-ins for Firebase (Google's SDK can't be used here): a value that lives as long
// as the app's process. Robolectric starts a new Application for each test while static fields
// survive, so the value is made afresh whenever the current Application changes.
package com.google.firebase;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Holds one value per app process. {@link #get()} makes a new value through {@link #create()}
 * the first time, and again when the process's Application is no longer the one the value was
 * made for.
 */
public abstract class ProcessScoped<T> {
    private static Method currentApplication;

    private WeakReference<Object> owner;
    private T value;

    /** Makes the value for a new process. */
    protected abstract T create();

    public synchronized T get() {
        Object app = currentApplication();
        if (value == null || owner.get() != app) {
            value = create();
            owner = new WeakReference<>(app);
        }
        return value;
    }

    /** The current Application, through the hidden ActivityThread.currentApplication(); or null. */
    private static synchronized Object currentApplication() {
        try {
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod("currentApplication");
                currentApplication.setAccessible(true);
            }
            return currentApplication.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
