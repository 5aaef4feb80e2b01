package com.velvetia.android;

import android.app.Application;

public abstract class BaseApplication extends Application implements dagger.hilt.internal.b {
    public boolean injected = false;
    // Lazily builds the singleton component bound to this application.
    public final dagger.hilt.android.internal.managers.d componentManager = new dagger.hilt.android.internal.managers.d(new dagger.hilt.android.internal.managers.e() {
        @Override
        public Object get() {
            return DaggerAppComponents.builder()
                    .applicationContextModule(new dagger.hilt.android.internal.modules.a(BaseApplication.this))
                    .build();
        }
    });

    public final dagger.hilt.android.internal.managers.d getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    /**
     * Injects at most once. The flag is set before injecting, so a nested or repeated call does
     * nothing.
     */
    public void injectIfNecessary() {
        if (!injected) {
            injected = true;
            ((ApplicationComponent) b()).injectApplication(
                    ((VelveTiaApplication) dagger.hilt.internal.d.a(this)));
        }
    }

    @Override
    public void onCreate() {
        // Fields are injected before super.onCreate, so they are already set when the base
        // application startup runs.
        injectIfNecessary();
        super.onCreate();
    }
}
