/*
 * Wraps List<MediaSource> in a Gson TypeToken so the generic list type is kept.
 */
package com.velvetia.android.navigation

import com.google.gson.reflect.TypeToken
import com.melleto.networkservice.model.MediaSource

class MediaSourceListType : TypeToken<List<MediaSource>>()
