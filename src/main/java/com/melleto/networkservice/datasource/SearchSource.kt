/*
 * Loads pages of search results for the Paging library from the API's search endpoint. The query
 * and its filters come from a SearchItemModel. Page keys are worked out locally from the page
 * number and the number of items returned, not taken from the server. An empty query yields an
 * empty page without any request.
 */
package com.melleto.networkservice.datasource

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.melleto.networkservice.APIService
import com.melleto.networkservice.model.Search
import com.melleto.networkservice.model.SearchItemModel
import com.melleto.networkservice.response.SearchResponse
import java.io.IOException
import retrofit2.HttpException

class SearchSource(private val apiService: APIService,
                   private val searchItemModel: SearchItemModel
): PagingSource<Int, Search>() {

    private val tag = SearchSource::class.java.simpleName
    override fun getRefreshKey(state: PagingState<Int, Search>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Search> {
        try {

            // With a blank query there is nothing to search, so paging ends at once with null
            // keys.
            if (searchItemModel.q.isEmpty()) {
                return LoadResult.Page(emptyList(), null, null)
            }

            val page: Int = params.key ?: 1

            val retrofitResponse = apiService.search(
                q = searchItemModel.q,
                person = searchItemModel.person,
                genre = searchItemModel.genre,
                category = searchItemModel.category,
                producedCountry = searchItemModel.produceCountry,
                producedYear = searchItemModel.produceYear,
                page = page,
                pageSize = params.loadSize
            )

            return if (retrofitResponse.isSuccessful) {
                val searchResponse: SearchResponse = retrofitResponse.body()
                    ?: return LoadResult.Error(IOException("empty response body"))
                val result = searchResponse.result
                val loadedSize = result.results.size
                Log.d(tag, "loaded size [${loadedSize}]")
                // For example, with loadSize 20: page 3 returning 20 items gives prev 2 and next
                // 4, while page 3 returning 12 items gives next null. A short page is taken as the
                // last one.
                val prevKey = if (page == 1) null else (page - 1)
                val nextKey = if (loadedSize < params.loadSize) null else (page + 1)
                Log.d(tag, "prevKey[${prevKey}], nextKey[$nextKey]")

                return LoadResult.Page(
                    result.results,
                    prevKey,
                    nextKey
                )
            } else {
               // A non-successful status is returned as an error without being logged.
               LoadResult.Error(IOException("response code: ${retrofitResponse.code()}"))
            }

        } catch (ex: IOException) {
            Log.e(tag, "load IOException", ex,)

            return  LoadResult.Error(ex)
        } catch (ex:HttpException) {
            Log.e(tag, "load HttpException", ex,)

            return LoadResult.Error(ex)
        }
    }

}
