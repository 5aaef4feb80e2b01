/*
 * Fetches TV guide categories and programs. For programs, a custom Gson deserializer first parses
 * the response normally, then walks each result entry and turns its raw items into a TypedItem.
 * That TypedItem holds either a channel list or a program list, chosen by the entry's slug. Only
 * requestTvGuidePrograms uses this converter, and categories use the default one.
 */
package com.velvetia.android.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.melleto.networkservice.response.TvGuideChannelItem
import com.melleto.networkservice.response.TvGuideItemType
import com.melleto.networkservice.response.TvGuideProgramItem
import com.melleto.networkservice.response.TvGuideProgramsResponse
import com.melleto.networkservice.response.TypedItem
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

class TvGuideRepository(context: Context) : ApiRepository(context) {
    suspend fun requestTvGuideCategory() = createApiService().requestTvGuideCategory()

    /**
     * The converter factory is passed by position as createApiService's first argument. Its
     * adapter covers only TvGuideProgramsResponse, so nested types parse with Gson defaults.
     */
    suspend fun requestTvGuidePrograms(
        categorySlug: String,
        isToday: Boolean,
        date: String
    ) = createApiService(
        GsonConverterFactory.create(
            GsonBuilder().registerTypeAdapter(TvGuideProgramsResponse::class.java, TvGuideProgramsDeserializer())
                .create()
        )
    ).requestTvGuidePrograms(
        categorySlug, isToday, date
    )

    class TvGuideProgramsDeserializer: JsonDeserializer<TvGuideProgramsResponse> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): TvGuideProgramsResponse {
            try {
                // A plain Gson without this adapter is used, so parsing TvGuideProgramsResponse
                // here does not re-enter this deserializer and recurse.
                return Gson().fromJson(json, TvGuideProgramsResponse::class.java).let { response ->
                    if (response.result.isNotEmpty()) {
                        response.result.forEach { programs ->
                            programs.typedItem = programs.takeIf {
                                    // Only the slug "odk-channels" yields LIVE_TV with channel
                                    // items, and any other slug, including null, falls through to
                                    // PROGRAM. For example, slugs "odk-channels" and "movies" give
                                    // LIVE_TV and PROGRAM.
                                    it.slug == "odk-channels"
                                }?.let {
                                    // items is parsed a second time with a TypeToken, because a
                                    // list's element type is erased at runtime and Gson needs it
                                    // spelled out.
                                    TypedItem(
                                        type = TvGuideItemType.LIVE_TV,
                                        tvGuideChannelItemList = Gson().fromJson<List<TvGuideChannelItem>?>(
                                            programs.items,
                                            object : TypeToken<List<TvGuideChannelItem?>?>() {}.type
                                        )
                                    )
                                } ?: TypedItem(
                                TvGuideItemType.PROGRAM,
                                tvGuideProgramItemList = Gson().fromJson<List<TvGuideProgramItem>?>(
                                    programs.items,
                                    object : TypeToken<List<TvGuideProgramItem?>?>() {}.type
                                )
                            )
                        }
                    }

                    response
                }
            } catch (e: Exception) {
                // Any parse exception propagates unchanged to the converter and on to the caller
                // of requestTvGuidePrograms.
                throw e
            }
        }
    }
}
