/*
 * Pages EPG channel data for the Paging library. Each load asks the API for one page using the
 * fixed filter arguments from the constructor plus the page number and requested load size. Page
 * keys come straight from the server reply. Failures become LoadResult.Error instead of being
 * thrown.
 */
package com.melleto.networkservice.datasource

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.melleto.networkservice.APIService
import com.melleto.networkservice.model.EPGChannel
import java.io.IOException
import retrofit2.HttpException

class EPGSource(
    private val apiService: APIService,
    private val channel: Int?,
    private val date: String?,
    private val start: String?,
    private val end: String?,
    private val type: String?,
    private val isLat: Int,
    private val did: String,
    private val adId: String,
    private val debug: Boolean = false
) : PagingSource<Int, EPGChannel>() {
    private val tag = EPGSource::class.java.simpleName
    /**
     * Returning null makes every refresh start again from a null key, which load turns into page
     * 1.
     */
    override fun getRefreshKey(state: PagingState<Int, EPGChannel>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, EPGChannel> {
        return try {
            // A null key means the first load or a refresh, so paging starts at page 1.
            val page = params.key ?: 1
            val response = apiService.getEPG(
                channel,
                date,
                start,
                end,
                type,
                isLat,
                did,
                adId,
                page,
                params.loadSize,
                debug
            )
            if (response.isSuccessful) {
                val body = response.body()
                // A successful reply with no body still becomes an error, but one with no message.
                return if (body != null) {
                    val result = body.result
                    // Paging stops in a direction when the server sends a null pagePrevious or
                    // pageNext. Items are sorted by order only within this page, not across pages.
                    LoadResult.Page(
                        data = result.results.sortedBy { it.order },
                        prevKey = result.pagePrevious,
                        nextKey = result.pageNext
                    )
                } else LoadResult.Error(IOException())
            } else LoadResult.Error(IOException("response code: ${response.code()}"))
        } catch (e: IOException) {
            // Network and HTTP failures are logged and returned as errors, so Paging can offer a
            // retry instead of crashing.
            Log.e(tag, "load IOException", e)
            LoadResult.Error(e)
        } catch (e: HttpException) {
            Log.e(tag, "load HttpException", e)
            LoadResult.Error(e)
        }
    }
}
