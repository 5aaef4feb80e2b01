/*
 * Builds a paged channel guide for a 28-hour window starting at the current UTC half-hour, and
 * tracks that window's start as the selected time. The init block runs loadEpg, so
 * pagedEPGChannels is assigned before any caller can read it. Each later loadEpg replaces the flow
 * and resets the selected time. updateSelectedTime moves the selected time forward when the
 * half-hour boundary changes, without rebuilding the guide.
 */
package com.velvetia.android.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingData
import com.melleto.networkservice.model.EPGChannel
import com.velvetia.android.UserPreferences
import com.velvetia.android.repository.EpgRepository
import kotlinx.coroutines.flow.Flow
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class ChannelsViewModel(private val epgRepository: EpgRepository) : BaseErrorViewModel() {

    override val tag = ChannelsViewModel::class.java.simpleName

    /**
     * Each loadEpg assigns a new flow here, and collectors still holding the old flow keep
     * receiving from it.
     */
    lateinit var pagedEPGChannels: Flow<PagingData<EPGChannel>>

    private val mutableSelectedTime = MutableLiveData<OffsetDateTime?>(null)
    val selectedTime: LiveData<OffsetDateTime?> = mutableSelectedTime

    init {
        loadEpg()
    }

    // Current UTC time rounded down to the full or half hour
    private fun roundedNowUtc(): OffsetDateTime {
        val now = OffsetDateTime.now(ZoneOffset.UTC)
        // For example, 14:47:12 becomes 14:30:00 and 14:05:40 becomes 14:00:00.
        return now.withMinute(if (now.minute < 30) 0 else 30).withSecond(0)
    }

    private fun addHours(hours: Long, time: OffsetDateTime): OffsetDateTime =
        time.plusHours(hours)

    private fun getTimeRange(): Pair<OffsetDateTime, OffsetDateTime> {
        val start = roundedNowUtc()
        // A start of 22:30 gives an end of 02:30 two calendar days later.
        val end = addHours(28, start)
        return Pair(start, end)
    }

    fun loadEpg() {

        val (start, end) = getTimeRange()
        mutableSelectedTime.value = start

        // ISO_INSTANT prints each bound as a UTC instant ending in Z, which is the form passed to
        // the repository.
        val formattedStart = start.format(DateTimeFormatter.ISO_INSTANT)
        val formattedEnd = end.format(DateTimeFormatter.ISO_INSTANT)

        pagedEPGChannels = epgRepository.getEpgChannels(
            startDate = formattedStart,
            endDate = formattedEnd,
            did = UserPreferences.instance.uuid,
            adId = UserPreferences.instance.adId,
            isLat = UserPreferences.instance.isLat
        )
    }

    fun updateSelectedTime() {
        val (start, _) = getTimeRange()
        // The start minute is always 0 or 30, so the comparison catches a crossed half-hour
        // boundary. For example, a selected time of 14:30 checked at 15:10 gives minute 0 and
        // updates.
        if (mutableSelectedTime.value?.minute != start.minute) {
            mutableSelectedTime.value = start
        }
    }

}
