/*
 * Row kinds for list adapters; the ordinals serve as RecyclerView view type numbers.
 */
package com.velvetia.android.list.adapter

enum class ListItemViewType {
    HEADER,
    FOOTER,
    TITLE,
    STATIC_BANNER_AD,
    BANNER_AD,
    CONTENT
}
