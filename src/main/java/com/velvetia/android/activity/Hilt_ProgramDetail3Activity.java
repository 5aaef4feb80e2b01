/*
 * Injects ProgramDetail3Activity's dependencies from its Hilt activity component. The constructor
 * registers a context-available listener, so inject runs as soon as the activity has a context,
 * and the injected flag turns any later call into a no-op. componentManager builds the
 * ActivityComponentManager lazily under double-checked locking (a volatile field plus
 * componentLock), so one manager serves the activity across threads.
 * getDefaultViewModelProviderFactory wraps the superclass factory in Hilt's activity factory, so
 * Hilt view models resolve through the same component.
 */
package com.velvetia.android.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * ProgramDetail3Activity's Hilt base, written as Hilt's processor writes it (as activity/BaseActivity
 * is MainActivity's): it extends the activity's base, MediaListingActivity, and injects the activity through the
 * activity component's ProgramDetail3Activity_GeneratedInjector once a context is available.
 */
public abstract class Hilt_ProgramDetail3Activity extends MediaListingActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    Hilt_ProgramDetail3Activity() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    protected final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Checked again inside the lock, because another thread may have created the
                // manager while this one waited.
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before the injector runs, so a call made during injection does not
            // inject a second time.
            injected = true;
            ((ProgramDetail3Activity_GeneratedInjector) generatedComponent())
                    .injectProgramDetail3Activity(UnsafeCasts.<ProgramDetail3Activity>unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this,
                super.getDefaultViewModelProviderFactory());
    }
}
