/*
 * Component entry point through which Hilt injects dependencies into a ProgramDetail3Activity.
 */
package com.velvetia.android.activity;

public interface ProgramDetail3Activity_GeneratedInjector {
  void injectProgramDetail3Activity(ProgramDetail3Activity programDetail3Activity);
}
