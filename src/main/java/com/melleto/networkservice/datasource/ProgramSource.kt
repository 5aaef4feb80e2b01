/*
 * Loads pages of program list items for the Paging library by calling the API's program-list
 * endpoint with a fixed set of filters. Each load sends the requested page number and load size
 * along with those filters. The server's own previous and next page numbers become the page keys,
 * so the server decides where paging stops. Failures come back as LoadResult.Error rather than as
 * thrown exceptions, except for exception types other than the two caught ones.
 */
package com.melleto.networkservice.datasource

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.melleto.networkservice.APIService
import com.melleto.networkservice.model.ProgramListItem
import com.melleto.networkservice.model.VideoCCLanguage
import com.melleto.networkservice.request.Order
import com.melleto.networkservice.request.ReleaseStatus
import java.io.IOException
import retrofit2.HttpException

/**
 * When categorySlug equals this value, load never calls the API and yields nothing.
 */
private const val SLUG_HOME = "home"

class ProgramSource(private val apiService: APIService,
                    private val categories: Int? = null,
                    private val categorySlug: String,
                    private val genres: Int? = null,
                    private val genresSlug: String? = null,
                    private val releaseStatus: ReleaseStatus? = null,
                    private val subtitle: VideoCCLanguage? = null,
                    private val provider: String? = null,
                    private val order: Order? = null,
                    private val search: String? = null,
                    private val debug: Boolean = false): PagingSource<Int, ProgramListItem>() {
    private val tag = ProgramSource::class.java.simpleName
    /**
     * Returning null makes every refresh restart at page 1, because load treats a null key as the
     * first page.
     */
    override fun getRefreshKey(state: PagingState<Int, ProgramListItem>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ProgramListItem> {
        try {

            // The empty page has null previous and next keys, so paging ends in both directions.
            if (categorySlug == SLUG_HOME) {
                return LoadResult.Page(emptyList(), null, null)
            }

            // A null key means a first load or a refresh, which starts at page 1.
            val page: Int = params.key ?: 1

            val retrofitResponse = apiService.getProgramsList(
                categories,
                categorySlug,
                genres,
                genresSlug,
                releaseStatus,
                subtitle,
                provider,
                order,
                search,
                page,
                params.loadSize,
                debug
            )

            if(retrofitResponse.isSuccessful) {
                val response = retrofitResponse.body()
                return response?.let {
                    // These keys are passed through unchanged, so a null from the server ends
                    // paging in that direction.
                    val pagePrevious = it.result.pagePrevious
                    val pageNext = it.result.pageNext

                    LoadResult.Page(it.result.results, pagePrevious, pageNext)
                }?: kotlin.run {
                    Log.e(tag, "program loading failed because programResponse is null")

                    LoadResult.Error(IOException("null response"))
                }
            } else {
                Log.e(tag, "program loading failed because response is not 200")

                // Any non-successful status becomes an error that carries only the status code.
                return LoadResult.Error(IOException("response code: ${retrofitResponse.code()}"))
            }

        } catch (ex: IOException) {
            Log.e(tag, "load IOException", ex,)

            // Only IOException and HttpException are turned into errors here; any other exception
            // propagates out of load.
            return  LoadResult.Error(ex)
        } catch (ex:HttpException) {
            Log.e(tag, "load HttpException", ex,)

            return LoadResult.Error(ex)
        }
    }
}
