/*
 * Creates the application-wide dependency component on first use and injects the application once,
 * before the superclass onCreate runs. The component manager wraps a supplier that assembles the
 * component with an application context module bound to this instance. generatedComponent returns
 * that component, and injectIfNecessary casts it to ApplicationComponent to perform the injection.
 */
package com.velvetia.android;

import android.app.Application;

public abstract class BaseApplication extends ApplicationController implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    public boolean injected = false;
    // Lazily builds the singleton component bound to this application.
    public final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager = new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponents.builder()
                    .applicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(BaseApplication.this))
                    .build();
        }
    });

    public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public void injectIfNecessary() {
        if (!injected) {
            // The flag is set before injecting, so a repeated call cannot inject a second time.
            injected = true;
            ((ApplicationComponent) generatedComponent()).injectApplication(
                    ((VelveTiaApplication) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate so injected fields are already set when the
        // superclass startup code runs.
        injectIfNecessary();
        super.onCreate();
    }
}
