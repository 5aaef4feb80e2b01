/*
 * Holds FIRST_PAGE, the page floor that loadBefore compares keys against.
 */
@file:JvmName("ContentListItemModelDataSourceKt")

package com.velvetia.android.datasource

const val FIRST_PAGE = 0
