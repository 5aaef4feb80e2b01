/*
 * Fetches the curation screen data with a Gson that decodes CurationResponse through
 * CurationDeserializer. The deserializer first parses the whole response with a plain Gson. It
 * then walks each content entry and re-parses its carousels value into one typed shape, chosen
 * first from the carousel type and then from logic ordering, slug and content type. The result is
 * stored on the entry's typedCarousel, so the returned response is the same object with every
 * entry tagged. The TypeToken subclasses at the end supply the generic types those re-parses need.
 */
package com.velvetia.android.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.melleto.networkservice.model.CarouselItem
import com.melleto.networkservice.model.CarouselType
import com.melleto.networkservice.model.ContentsType
import com.melleto.networkservice.model.ContinueWatching
import com.melleto.networkservice.model.Episode
import com.melleto.networkservice.model.Program
import com.melleto.networkservice.model.SimpleCarouselType
import com.melleto.networkservice.model.TypedCarousel
import com.melleto.networkservice.response.CurationResponse
import com.velvetia.android.util.Logger
import java.lang.reflect.Type
import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory

class CurationRepository(context: Context) : ApiRepository(context) {
    /**
     * A new Gson and converter factory are built on every call and handed to createApiService, so
     * only this request decodes CurationResponse through the custom deserializer.
     */
    suspend fun getCuration(): Response<CurationResponse> {
        val gson = GsonBuilder()
            .registerTypeAdapter(CurationResponse::class.java, CurationDeserializer())
            .create()
        return createApiService(GsonConverterFactory.create(gson)).getCuration()
    }

    /**
     * Registered for CurationResponse only; nested content entries are parsed by plain Gson
     * instances that have no custom adapters, not by this class.
     */
    class CurationDeserializer : JsonDeserializer<CurationResponse> {
        /**
         * Used as the log tag when an entry matches no branch.
         */
        private val tag: String = CurationDeserializer::class.java.simpleName

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): CurationResponse {
            // A fresh Gson without the registered adapter is used instead of the context, so this
            // call does not re-enter this deserializer and loop.
            val curation = Gson().fromJson(json, CurationResponse::class.java)

            // With no contents, the response is returned exactly as plain Gson parsed it and no
            // typedCarousel is set.
            if (curation.result.contents.isNotEmpty()) {
                // Each entry's typedCarousel is overwritten in place; entries are neither added,
                // removed nor reordered.
                curation.result.contents.forEach { curationContent ->
                    curationContent.typedCarousel = when (curationContent.carouselType) {
                        // These three carousel types share one branch that looks only at the
                        // content type; logic ordering and slug are ignored here.
                        SimpleCarouselType.NORMAL,
                        SimpleCarouselType.SPECIAL,
                        SimpleCarouselType.LOCAL -> {
                            // Because this when is used as an expression, it must cover every
                            // ContentsType value, so a new ContentsType value needs a branch here
                            // before this compiles.
                            when (curationContent.type) {
                                ContentsType.PROGRAM -> {
                                    // Simple program and simple episode carousels decode to the
                                    // same List<CarouselItem> shape; only the CarouselType tag and
                                    // the field they are stored in differ.
                                    val simplePrograms: List<CarouselItem> = Gson().fromJson(
                                        curationContent.carousels,
                                        SimpleProgramListType().type
                                    )
                                    TypedCarousel(
                                        type = CarouselType.SIMPLE_PROGRAM,
                                        isEmpty = simplePrograms.isEmpty(),
                                        simpleProgramCarousel = simplePrograms
                                    )
                                }

                                ContentsType.EPISODE -> {
                                    val simpleEpisodes: List<CarouselItem> = Gson().fromJson(
                                        curationContent.carousels,
                                        SimpleEpisodeListType().type
                                    )
                                    TypedCarousel(
                                        type = CarouselType.SIMPLE_EPISODE,
                                        isEmpty = simpleEpisodes.isEmpty(),
                                        simpleEpisodeCarousel = simpleEpisodes
                                    )
                                }
                            }
                        }

                        else -> {
                            // Conditions are tried top to bottom and the first match wins: logic
                            // ordering comes before slug, and slug before content type. For
                            // example, an entry with slug "channel" and type PROGRAM becomes
                            // SIMPLE_CHANNEL, never PROGRAM.
                            when {
                                // 재생이어보기
                                curationContent.logicOrdering == "episode-continue-watching" -> {
                                    val continueWatching: List<ContinueWatching> = Gson().fromJson(
                                        curationContent.carousels,
                                        ContinueWatchingListType().type
                                    )
                                    TypedCarousel(
                                        type = CarouselType.CONTINUE_WATCHING,
                                        isEmpty = continueWatching.isEmpty(),
                                        continueWatchingCarousel = continueWatching
                                    )
                                }

                                // 오늘 업데이트 - Episode Map
                                curationContent.logicOrdering == "episode-recent-updated-by-date" -> {
                                    // Episodes are grouped under string keys. isEmpty is true only
                                    // when the map has no keys, so a carousels value like {"a":
                                    // []} gives isEmpty = false.
                                    val episodeMap: Map<String, List<Episode>> = Gson().fromJson(
                                        curationContent.carousels,
                                        EpisodeMapType().type
                                    )
                                    TypedCarousel(
                                        CarouselType.TODAY_UPDATES,
                                        isEmpty = episodeMap.isEmpty(),
                                        todayUpdateCarousel = episodeMap
                                    )
                                }


                                // 채널
                                curationContent.slug == "channel" -> {
                                    // Channels reuse the CarouselItem list shape of the simple
                                    // carousels.
                                    val channels: List<CarouselItem> = Gson().fromJson(
                                        curationContent.carousels,
                                        SimpleChannelListType().type
                                    )
                                    TypedCarousel(
                                        CarouselType.SIMPLE_CHANNEL,
                                        isEmpty = channels.isEmpty(),
                                        simpleChannelCarousel = channels
                                    )
                                }

                                // 찜하기
                                curationContent.slug == "favorites" -> {
                                    // Favorites decode to full Program objects and land in
                                    // programCarousel, the same field the PROGRAM branch fills;
                                    // only CarouselType.FAVORITE tells them apart.
                                    val favoriteList: List<Program> = Gson().fromJson(
                                        curationContent.carousels,
                                        FavoriteProgramListType().type
                                    )
                                    TypedCarousel(
                                        CarouselType.FAVORITE,
                                        isEmpty = favoriteList.isEmpty(),
                                        programCarousel = favoriteList
                                    )
                                }

                                // Reached only when neither logic ordering nor slug matched above.
                                curationContent.type == ContentsType.PROGRAM -> {
                                    val programList: List<Program> = Gson().fromJson(
                                        curationContent.carousels,
                                        ProgramListType().type
                                    )
                                    TypedCarousel(
                                        CarouselType.PROGRAM,
                                        isEmpty = programList.isEmpty(),
                                        programCarousel = programList
                                    )
                                }

                                // Plain episode lists go to episodeCarousel, separate from the
                                // simpleEpisodeCarousel that the NORMAL, SPECIAL and LOCAL branch
                                // fills.
                                curationContent.type == ContentsType.EPISODE -> {
                                    val episodeList = Gson().fromJson<List<Episode>>(
                                        curationContent.carousels,
                                        EpisodeListType().type
                                    )
                                    TypedCarousel(
                                        CarouselType.EPISODE,
                                        isEmpty = episodeList.isEmpty(),
                                        episodeCarousel = episodeList
                                    )
                                }

                                else -> TypedCarousel(type = CarouselType.UNKNOWN, isEmpty = false).also {
                                    // Unmatched entries get UNKNOWN with isEmpty = false, and an
                                    // error is logged and reported; the rest of the response is
                                    // still parsed and returned. The message names type and logic
                                    // ordering, not slug.
                                    val message = "[Curation] Unknown carousel type - logic_ordering combination [${curationContent.type} - ${curationContent.logicOrdering}] found"
                                    Logger.error(
                                        logTag = tag,
                                        message = message,
                                        throwable = Throwable(message),
                                        report = Logger.buildReport(
                                            message = message
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // The same object parsed at the start is returned, now carrying a typedCarousel on
            // each entry.
            return curation
        }
    }

        /**
         * Each TypeToken subclass captures a full generic type at runtime, which Gson needs in
         * order to build elements of the right class instead of generic maps. Three tokens
         * describe List<CarouselItem> and two describe List<Program>; they differ only by name.
         */
        class SimpleProgramListType : TypeToken<List<CarouselItem>>() {}

        class SimpleEpisodeListType : TypeToken<List<CarouselItem>>() {}

        class ContinueWatchingListType : TypeToken<List<ContinueWatching>>() {}

        /**
         * Decodes to a map from string keys to episode lists, used for the today-updates carousel.
         */
        class EpisodeMapType : TypeToken<Map<String, List<Episode>>>() {}

        class SimpleChannelListType : TypeToken<List<CarouselItem>>() {}

        class FavoriteProgramListType : TypeToken<List<Program>>() {}

        class ProgramListType : TypeToken<List<Program>>() {}

        class EpisodeListType : TypeToken<List<Episode>>() {}

}
