package com.velvetia.android;

import com.velvetia.android.activity.MainActivityComponent;
import com.velvetia.android.di.ViewModelEntryPoint;

// Component base combining the activity injector with its entry points.
public abstract class ActivityComponentBase implements MainActivityComponent, ViewModelEntryPoint, com.velvetia.android.activity.ProgramDetail3Activity_GeneratedInjector,
        dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
