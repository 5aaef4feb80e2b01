/*
 * Holds one carousel, tagged by its type, with items in optional list fields or an episode map
 * keyed by string.
 */
package com.melleto.networkservice.model

/**
 * isEmpty is set separately and is not computed from the lists.
 */
data class TypedCarousel(
    val type: CarouselType,
    val isEmpty: Boolean = false,
    val episodeCarousel: List<Episode>? = null,
    val programCarousel: List<Program>? = null,
    val continueWatchingCarousel: List<ContinueWatching>? = null,
    val todayUpdateCarousel: Map<String, List<Episode>>? = null,
    val simpleChannelCarousel: List<CarouselItem>? = null,
    val simpleEpisodeCarousel: List<CarouselItem>? = null,
    val simpleProgramCarousel: List<CarouselItem>? = null
)
