/*
 * Callback interface for content start, idle and completion notifications.
 */
package com.velvetia.android.common;

public interface VideoControllerListener {
    void onContentStarted();
    void onContentIdle();
    void onContentCompleted();
}
