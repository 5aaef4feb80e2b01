package com.velvetia.android;

// Component base combining the application injector with its entry points.
public abstract class ApplicationComponentBase implements ApplicationComponent,
        dagger.hilt.android.internal.managers.b.b_2, dagger.hilt.internal.a {
}
