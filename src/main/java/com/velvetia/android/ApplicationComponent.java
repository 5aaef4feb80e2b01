/*
 * Declares the single hook through which the component injects the application.
 */
package com.velvetia.android;

public interface ApplicationComponent {
    void injectApplication(VelveTiaApplication application);
}
