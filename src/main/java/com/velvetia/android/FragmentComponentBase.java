package com.velvetia.android;

// Component base combining the generated component interfaces it implements.
public abstract class FragmentComponentBase implements dagger.hilt.android.components.c,
        dagger.hilt.android.internal.lifecycle.d.c, dagger.hilt.internal.a {
}
