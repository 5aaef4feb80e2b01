package com.velvetia.android;

// Component base combining the application injector with its entry points.
public abstract class ApplicationComponentBase implements ApplicationComponent,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
