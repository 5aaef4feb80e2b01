package com.velvetia.android.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the oldest menu screens (activity/Menu*), written from its callers: they use only what
 * AppCompatActivity gives them (onCreate, setContentView, getSupportActionBar, findViewById).
 */
public class SwipeActivity extends AppCompatActivity {
}
