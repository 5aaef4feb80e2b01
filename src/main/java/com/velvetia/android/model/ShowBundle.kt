/*
 * Carries the values needed to open a show (program and episode ids, four flags and a cw index)
 * between Android components as a Parcelable. A Builder collects values through chained calls, and
 * build() passes them to the constructor in declaration order. writeToParcel and createFromParcel
 * must keep the same field order, and booleans travel as the ints 1 or 0.
 */
package com.velvetia.android.model

import android.os.Parcel
import android.os.Parcelable

data class ShowBundle(val programId: String?,
                      val episodeId: String?,
                      val isFromRecommended: Boolean,
                      val isCW: Boolean,
                      val allowAdult: Boolean,
                      val autoPlay: Boolean,
                      var cwIndex: Int) : Parcelable {

    /**
     * The object is named CREATOR because Parcelable requires that name to rebuild instances from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ShowBundle> {
        override fun createFromParcel(parcel: Parcel): ShowBundle {
            // Reads fields in the same order writeToParcel writes them, and any nonzero int counts
            // as true.
            return ShowBundle(
                    parcel.readString(),
                    parcel.readString(),
                    (parcel.readInt() != 0),
                    (parcel.readInt() != 0),
                    (parcel.readInt() != 0),
                    (parcel.readInt() != 0),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ShowBundle?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The setters are private, so values change only through the chained methods; fields left
     * unset stay null, false or 0.
     */
    class Builder {
        var programId: String? = null
            private set
        var episodeId: String? = null
            private set
        var isFromRecommended = false
            private set
        var isCW = false
            private set
        var allowAdult = false
            private set
        var autoPlay = false
            private set
        var cwIndex = 0
            private set

        fun programId(programId: String?): Builder {
            this.programId = programId
            return this
        }

        fun episodeId(episodeId: String?): Builder {
            this.episodeId = episodeId
            return this
        }

        fun isFromRecommended(isFromRecommended: Boolean): Builder {
            this.isFromRecommended = isFromRecommended
            return this
        }

        fun isCW(isCW: Boolean): Builder {
            this.isCW = isCW
            return this
        }

        fun allowAdult(allowAdult: Boolean): Builder {
            this.allowAdult = allowAdult
            return this
        }

        fun autoPlay(autoPlay: Boolean): Builder {
            this.autoPlay = autoPlay
            return this
        }

        fun cwIndex(cwIndex: Int): Builder {
            this.cwIndex = cwIndex
            return this
        }

        /**
         * Each call creates a new ShowBundle, so one Builder can be reused and changed without
         * affecting bundles it already built.
         */
        fun build(): ShowBundle {
            return ShowBundle(
                    programId,
                    episodeId,
                    isFromRecommended,
                    isCW,
                    allowAdult,
                    autoPlay,
                    cwIndex
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Both strings may be null, and writeString and readString carry that null across.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(programId)
        parcel.writeString(episodeId)
        // Booleans become 1 or 0 here, so each flag reads back unchanged; moving any write without
        // the matching read in createFromParcel would swap fields.
        parcel.writeInt(if (isFromRecommended) 1 else 0)
        parcel.writeInt(if (isCW) 1 else 0)
        parcel.writeInt(if (allowAdult) 1 else 0)
        parcel.writeInt(if (autoPlay) 1 else 0)
        parcel.writeInt(cwIndex)
    }
}
