/*
 * Models one episode that Gson parses from JSON, with snake_case keys mapped through
 * SerializedName, and passes it between Android components as a Parcelable. writeToParcel flattens
 * the fields in declaration order, and the Parcel constructor reads them back in exactly that
 * order, so the two must change together. Nullable nested objects, enums and numbers are written
 * behind an int presence flag (0 absent, 1 present), while nullable strings rely on Parcel's own
 * null handling. A nextEpisode is written recursively inside its parent, so a chain of episodes
 * nests in one parcel.
 */
package com.melleto.networkservice.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.google.gson.annotations.SerializedName

data class Episode(
    val id: Int,
    val slug: String,
    val uuid: String?,
    val program: ProgramInfo,
    val kind: EpisodeKind,
    val number: Int,
    val part: Int,
    val title: String,
    val images: EpisodeImage? = null,
    val synopsis: String?,
    @SerializedName("release_date")
    val releaseDate: String?,
    @SerializedName("seo_title")
    val seoTitle: String?,
    @SerializedName("seo_synopsis")
    val seoSynopsis: String?,
    @SerializedName("seo_keyword")
    val seoKeyword: String?,
    @SerializedName("sales_type")
    val salesType: SalesType?,
    @SerializedName("video_duration")
    val videoDuration: Int? = null,
    @SerializedName("video_cc_languages")
    val videoCCLanguages: List<VideoCCLanguage>? = null,
    val badges: Badges? = null,
    @SerializedName("next_episode")
    val nextEpisode: Episode? = null,
): Parcelable {
    /**
     * Each read must match the type and position of the matching write in writeToParcel, or every
     * later field shifts. Enum names are restored with valueOf, which throws on a name it does not
     * know.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcelableCreator<ProgramInfo>().createFromParcel(parcel),
        EpisodeKind.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else EpisodeImage(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else SalesType.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else {
            // The count comes before the names, so a list of two languages reads 1, 2, then two
            // strings; an empty list still reads flag 1 and count 0.
            val size = parcel.readInt()
            val list = ArrayList<VideoCCLanguage>(size)
            for (i in 0 until size) {
                val v = VideoCCLanguage.valueOf(parcel.readString()!!)
                list.add(v)
            }
            list
        },
        if (parcel.readInt() == 0) null else parcelableCreator<Badges>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(slug)
        parcel.writeString(uuid)
        // No presence flag is written because program is non-null; the constructor reads it
        // straight through ProgramInfo's creator.
        program.writeToParcel(parcel, flags)
        parcel.writeString(kind.name)
        parcel.writeInt(number)
        parcel.writeInt(part)
        parcel.writeString(title)
        if (images == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            images.writeToParcel(parcel, flags)
        }
        parcel.writeString(synopsis)
        parcel.writeString(releaseDate)
        parcel.writeString(seoTitle)
        parcel.writeString(seoSynopsis)
        parcel.writeString(seoKeyword)
        if (salesType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(salesType.name)
        }
        if (videoDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(videoDuration)
        }
        if (videoCCLanguages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(videoCCLanguages.size)
            videoCCLanguages.forEach {
                parcel.writeString(it.name)
            }
        }
        if (badges == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            badges.writeToParcel(parcel, flags)
        }
        // The next episode writes all of its contents, including its own next episode, so the
        // parcel grows with the length of the chain.
        if (nextEpisode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nextEpisode.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR as Parcelable requires; the Parcel constructor also calls it to rebuild
     * nextEpisode.
     */
    companion object CREATOR : Parcelable.Creator<Episode> {
        override fun createFromParcel(parcel: Parcel): Episode {
            return Episode(parcel)
        }

        override fun newArray(size: Int): Array<Episode?> {
            return arrayOfNulls(size)
        }
    }
}
