package com.velvetia.android;

// Component base combining the generated component interfaces it implements.
public abstract class ServiceComponentBase implements dagger.hilt.android.components.b,
        dagger.hilt.android.internal.managers.a.a_2, dagger.hilt.android.internal.managers.b.d,
        dagger.hilt.internal.a {
}
