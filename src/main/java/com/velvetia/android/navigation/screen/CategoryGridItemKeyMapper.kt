package com.velvetia.android.navigation.screen

/**
 * Holds no state, so the shared instance serves every item.
 */
class CategoryGridItemKeyMapper : (androidx.compose.foundation.lazy.grid.s) -> Any {

    fun lineSpan(item: androidx.compose.foundation.lazy.grid.s): Long {
        return androidx.compose.foundation.lazy.grid.e0.a(item.a())
    }

    override fun invoke(item: androidx.compose.foundation.lazy.grid.s): Any {
        return androidx.compose.foundation.lazy.grid.c.a(lineSpan(item))
    }

    companion object {
        @JvmField
        val instance = CategoryGridItemKeyMapper()
    }
}
