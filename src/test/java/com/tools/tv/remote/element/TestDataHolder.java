/*
 * Prepares each test's application. Before DataHolder.onCreate it clears library singletons, makes
 * AsyncTask run on the calling thread and creates the androidx.startup provider. After it, it
 * blocks until AppCenter has started. resetStatics writes private library fields by reflection
 * through set, so it depends on those field names.
 */
package com.tools.tv.remote.element;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import com.microsoft.appcenter.AppCenter;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Robolectric uses "Test" + the manifest's application class (same package) automatically. It does
 * the host's part that Robolectric leaves out: a device creates the manifest's androidx.startup
 * provider (which starts ProcessLifecycleOwner) before Application.onCreate.
 */
public class TestDataHolder extends DataHolder {
    @Override
    public void onCreate() {
        // Reset first, so the provider below initialises against this application and not against
        // an earlier test's.
        resetStatics();
        // The launch's NetworkRequest fetches on the calling thread, so each test starts from a
        // finished fetch; its onPostExecute (initAd) still comes later on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The provider runs the startup initializers, ProcessLifecycleOwner among them, before the
        // app's own onCreate.
        Robolectric.setupContentProvider(InitializationProvider.class);
        super.onCreate();
        // AppCenter.start() finishes on its own thread; wait for it, or a test that ends first
        // leaves AppCenter half-started for the rest of the JVM.
        AppCenter.isEnabled().get();
    }

    /**
     * All tests share one sandbox class loader, so library singletons survive from test to test:
     * AppInitializer would keep the first test's application, and ProcessLifecycleOwner the
     * counters and observers (earlier tests' AppOpenManagers) of activities that tests never stopped.
     */
    private static void resetStatics() {
        set(AppInitializer.class, null, "sInstance", null);
        // Zero counters with pause and stop marked sent match an app with no started activity. The
        // new registry drops earlier tests' observers.
        LifecycleOwner plo = ProcessLifecycleOwner.get();
        set(plo.getClass(), plo, "mStartedCounter", 0);
        set(plo.getClass(), plo, "mResumedCounter", 0);
        set(plo.getClass(), plo, "mPauseSent", true);
        set(plo.getClass(), plo, "mStopSent", true);
        set(plo.getClass(), plo, "mRegistry", new LifecycleRegistry(plo));
    }

    /**
     * A null object is passed for static fields.
     */
    private static void set(Class<?> c, Object o, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test rather than leaving state half reset.
            throw new AssertionError(e);
        }
    }
}
