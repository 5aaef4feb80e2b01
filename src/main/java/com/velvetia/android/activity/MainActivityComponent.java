/*
 * Declares the hook a component uses to inject a MainActivity's fields.
 */
package com.velvetia.android.activity;

public interface MainActivityComponent {
    void injectMainActivity(MainActivity mainActivity);
}
