/*
 * Component entry point through which Hilt injects dependencies into a MainActivity.
 */
package com.velvetia.android.activity;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
