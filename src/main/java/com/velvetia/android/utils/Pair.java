package com.velvetia.android.utils;

/**
 * Simple mutable holder for two values.
 */
public class Pair<K, V> {
  /**
   * Both fields are public and unset until assigned, so either may be null.
   */
  public K first;
  public V second;
}
