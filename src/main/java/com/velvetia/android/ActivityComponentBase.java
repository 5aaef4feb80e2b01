package com.velvetia.android;

import com.velvetia.android.activity.MainActivityComponent;
import com.velvetia.android.di.ViewModelEntryPoint;

// Component base combining the activity injector with its entry points.
public abstract class ActivityComponentBase implements MainActivityComponent, ViewModelEntryPoint,
        dagger.hilt.android.components.a, dagger.hilt.android.internal.lifecycle.a.a_2,
        dagger.hilt.android.internal.lifecycle.e, dagger.hilt.internal.a {
}
