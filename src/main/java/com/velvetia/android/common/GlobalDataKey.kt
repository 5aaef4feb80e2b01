/*
 * Keys under which GlobalDataManager stores shared values.
 */
package com.velvetia.android.common

enum class GlobalDataKey {
    SELECTED_SUBTITLE_KEY,
    NOW_PLAYING_EPISODE_TITLE,
    NOW_PLAYING_EPISODE_ID,
    CATEGORY_SLUG,
    CATEGORY_LIST,
    SKIP
}
