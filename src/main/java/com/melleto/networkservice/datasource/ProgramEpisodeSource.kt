/*
 * Pages the episodes of one program, identified by slug and filtered by kind, asking the API for
 * one page per load. Previous and next keys are computed here from the page number and the size of
 * the returned list. An empty slug gives a single empty page without any request. Failures come
 * back as LoadResult.Error.
 */
package com.melleto.networkservice.datasource

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.melleto.networkservice.APIService
import com.melleto.networkservice.model.Episode
import java.io.IOException
import retrofit2.HttpException

class ProgramEpisodeSource(
    private val apiService: APIService,
    private val slug: String,
    private val kind: String
) : PagingSource<Int, Episode>() {

    private val tag = ProgramEpisodeSource::class.java.simpleName

    override fun getRefreshKey(state: PagingState<Int, Episode>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Episode> {
        return try {
            // With no slug there is nothing to ask for, so one empty page with both keys null ends
            // paging right away.
            if (slug.isEmpty()) {
                return LoadResult.Page(data = listOf(), prevKey = null, nextKey = null)
            }
            val page = params.key ?: 1
            val response = apiService.requestProgramEpisodeList(
                slug,
                kind,
                page,
                params.loadSize
            )
            if (response.isSuccessful) {
                // A successful reply with no body becomes an error with a message instead of an
                // empty page.
                val body = response.body() ?: return LoadResult.Error(IOException("empty response body"))
                val result = body.result
                val loadSize = result.results.size
                Log.d(tag, "loaded size [${result.results.size}]")
                val prevKey: Int? = if (page == 1) null else page - 1
                // For example, on page 2 with a load size of 10: 10 items give nextKey 3, but 4
                // items give null and end paging.
                val nextKey: Int? = if (loadSize < params.loadSize) null else page + 1
                Log.d(tag, "prevKey[$prevKey], nextKey[$nextKey]")
                LoadResult.Page(
                    data = result.results,
                    prevKey = prevKey, nextKey = nextKey
                )
            } else LoadResult.Error(IOException("response code: ${response.code()}"))
        } catch (e: IOException) {
            // Exceptions are caught and returned, not rethrown, so the Paging library can report
            // them and retry.
            Log.e(tag, "load IOException", e)
            LoadResult.Error(e)
        } catch (e: HttpException) {
            Log.e(tag, "load HttpException", e)
            LoadResult.Error(e)
        }
    }
}
