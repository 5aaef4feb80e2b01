package com.velvetia.android;

// Component base combining the generated component interfaces it implements.
public abstract class ServiceComponentBase implements dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
