package com.velvetia.android.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.b;

public abstract class BaseActivity extends AppCompatActivity
        implements b {

    public volatile dagger.hilt.android.internal.managers.a componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    /**
     * Double-checked locking: the volatile field plus the lock ensure only one component manager
     * is created when first calls race.
     */
    public final dagger.hilt.android.internal.managers.a getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public dagger.hilt.android.internal.managers.a createComponentManager() {
        return new dagger.hilt.android.internal.managers.a(this);
    }

    @Override
    public final Object b() {
        return getComponentManager().b();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.a.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectIfNecessary();
                    }
                });
    }

    /**
     * Runs at most once per activity. The flag is set first, so later context callbacks skip
     * injection.
     */
    public void injectIfNecessary() {
        if (!injected) {
            injected = true;
            ((MainActivityComponent) b())
                    .injectMainActivity(((MainActivity) dagger.hilt.internal.d.a(this)));
        }
    }

    /**
     * Registering in the constructor means injection runs as soon as a context is available,
     * before subclass code that follows super.onCreate.
     */
    public BaseActivity() {
        registerContextListener();
    }
}
