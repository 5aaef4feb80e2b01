/*
 * Describes one program record as Gson parses it. Annotated fields take their values from
 * snake_case JSON keys, the other fields from keys spelled like the property, and nested objects
 * and lists map onto their own model types. A shared empty instance serves as a placeholder.
 */
package com.melleto.networkservice.model

import com.google.gson.annotations.SerializedName

/**
 * Fields with a null default may be left out when building in Kotlin. The others, such as
 * defaultSalesType, kindsOfEpisodes and badges, have no default, so Kotlin callers must pass them.
 * Data-class equality compares every field, which the equality test against empty depends on.
 */
data class ProgramModel(
    val id: Int,
    val slug: String,
    val uuid: String,
    val title: String,
    @SerializedName("secondary_title") val secondaryTitle: String,
    val synopsis: String,
    @SerializedName("seo_title") val seoTitle: String,
    @SerializedName("seo_synopsis") val seoSynopsis: String,
    @SerializedName("seo_keyword") val seoKeyword: String,
    @SerializedName("produce_year") val produceYear: Int? = null,
    @SerializedName("age_rating") val ageRating: AgeRating? = null,
    @SerializedName("default_sales_type") val defaultSalesType: SalesType,
    val images: ProgramImage? = null,
    val meta: ProgramMeta? = null,
    val categories: List<Category>? = null,
    val genres: List<Genre>? = null,
    @SerializedName("direct_play_episode") val directPlayEpisodeId: DirectPlayEpisode? = null,
    val people: List<PersonRole>? = null,
    @SerializedName("is_coming_soon") val isComingSoon: Boolean,
    @SerializedName("kinds_of_episodes")
    val kindsOfEpisodes: List<EpisodeKind>,
    @SerializedName("is_favorite") val isFavorite: Boolean,
    @SerializedName("user_payment") val userPayment: UserPayment? = null,
    val ppv: PPV? = null,
    val badges: Badges
) {
    /**
     * The empty instance is built once, when the class is first used, and every caller shares that
     * same object. Its fields are vals and its list comes from listOf, so callers cannot change it
     * through this type.
     */
    companion object {
        /**
         * Not every field is blank: produceYear is 2020, isFavorite is true and kindsOfEpisodes
         * holds MAIN. Test for this placeholder by equality with empty, not by those fields.
         */
        val empty = ProgramModel(
            id = 0,
            slug = "",
            uuid = "",
            title = "",
            secondaryTitle = "",
            synopsis = "",
            seoTitle = "",
            seoSynopsis = "",
            seoKeyword = "",
            produceYear = 2020,
            ageRating = null,
            defaultSalesType = SalesType.GUEST,
            images = null,
            meta = null,
            categories = null,
            genres = null,
            directPlayEpisodeId = null,
            people = null,
            isComingSoon = false,
            kindsOfEpisodes = listOf(EpisodeKind.MAIN),
            isFavorite = true,
            userPayment = null,
            ppv = null,
            badges = Badges()
        )
    }
}
