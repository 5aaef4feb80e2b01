/*
 * Declares an empty final class with no constants or methods.
 */
package com.velvetia.android.component.player;

public final class PlayerConstants {
}
