package com.velvetia.android.component.category

// Written from its callers (CategoryOptionState, HomeCategoryViewModel, AvailableCategoryOptions): the kind of a filter slot.
enum class CategoryType { SUB_CATEGORIES, GENRES, STATUS, SUBTITLES, PROVIDERS, SORT, UNKNOWN }
