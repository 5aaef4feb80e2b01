/*
 * Runs the API client and the paging sources SearchSource, FavoritesSource and
 * ProgramEpisodeSource against StubApiServer, which keeps accounts, favourites and catalogue in
 * memory. Each test gets a new server on a free port, and the client finds it through
 * velvetia.api.url. service() builds a new client on every call with the given user and profile
 * tokens, so a token obtained from sign-in has to be passed into a fresh client. The last test
 * swaps the property to a server that answers every request with 204 and no body, and each paging
 * source must report that as a load error.
 */
package com.melleto.networkservice

import androidx.paging.PagingSource
import com.melleto.networkservice.datasource.FavoritesSource
import com.melleto.networkservice.datasource.ProgramEpisodeSource
import com.melleto.networkservice.datasource.SearchSource
import com.melleto.networkservice.model.SearchItemModel
import com.melleto.networkservice.request.FavoritesCreateRequest
import com.melleto.networkservice.request.SignInRequest
import com.melleto.networkservice.request.SignUpRequest
import com.sun.net.httpserver.HttpServer
import com.velvetia.stub.StubApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** The app's API client and paging sources against the backend stand-in, as the app joins them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StubServerApiTest {
    /**
     * Created with each test instance, and JUnit makes a new instance per test, so no account or
     * favourite carries over between tests.
     */
    private val server = StubApiServer()

    @Before
    fun start() {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        server.start(0)
        System.setProperty("velvetia.api.url", server.url())
    }

    @After
    fun stop() {
        System.clearProperty("velvetia.api.url")
        server.stop()
    }

    /**
     * Empty tokens by default, as for requests made before anyone signs in.
     */
    private fun service(token: String = "", profileToken: String = "") = NetworkServiceGenerator.getApiService(
        context = RuntimeEnvironment.getApplication(), userToken = token, profileToken = profileToken, userLanguage = "en"
    )

    @Test
    fun signUpThenSignInGivesATokenThatLaterRequestsCarry() = runBlocking {
        val signUp = service().signUp(SignUpRequest(email = "viewer@videoservice.example", password = "secret-123"))
        assertTrue(signUp.isSuccessful)

        // A wrong password must fail, and the reason is read through errorBody() because body() is
        // empty on an unsuccessful response.
        val wrong = service().signIn(SignInRequest(email = "viewer@videoservice.example", password = "nope", keep = true))
        assertFalse(wrong.isSuccessful)
        assertTrue(wrong.errorBody()!!.string().contains("password"))

        val token = service().signIn(SignInRequest(email = "viewer@videoservice.example", password = "secret-123", keep = true))
            .body()!!.result!!.token
        // Only the token identifies the caller here, so the matching email shows the server
        // resolved the user from it.
        assertEquals("viewer@videoservice.example", service(token).getUserProfile().body()!!.result.email)
    }

    @Test
    fun searchSourceLoadsTwoPages() = runBlocking {
        val source = SearchSource(service(), SearchItemModel(q = "a"))
        // Refresh with a null key and load size 2: the first page holds two items and names 2 as
        // the next key.
        val first = source.load(PagingSource.LoadParams.Refresh(null, 2, false)) as PagingSource.LoadResult.Page
        assertEquals(2, first.data.size)
        assertEquals(2, first.nextKey)
        // Appending with key 2 gives a page whose prevKey is 1 and whose slugs differ from page
        // one's, so keys step through pages one by one.
        val second = source.load(PagingSource.LoadParams.Append(2, 2, false)) as PagingSource.LoadResult.Page
        assertEquals(1, second.prevKey)
        assertNotEquals(first.data.map { it.slug }, second.data.map { it.slug })
    }

    @Test
    fun aFavouriteAddedIsListedAndAnUnknownSlugIsNotFound() = runBlocking {
        service().signUp(SignUpRequest(email = "fan@videoservice.example", password = "secret-123"))
        val token = service().signIn(SignInRequest(email = "fan@videoservice.example", password = "secret-123", keep = true))
            .body()!!.result!!.token
        val api = service(token)
        // Any existing program will do; its slug is taken from the first result of a search made
        // without a token.
        val slug = service().search(null, null, null, null, null, null, 1, 1).body()!!.result.results.first().slug
        assertTrue(api.createUserFavorites(FavoritesCreateRequest(slug)).isSuccessful)

        // A new FavoritesSource on the signed-in client must list exactly the one slug just added.
        val page = FavoritesSource(api).load(PagingSource.LoadParams.Refresh(null, 20, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf(slug), page.data.map { it.slug })
        // An unknown slug comes back as a plain 404 response rather than as an exception.
        assertEquals(404, api.requestProgram("no-such-program").code())
    }

    @Test
    fun aSuccessfulAnswerWithNoBodyIsALoadErrorForEachPagingSource() = runBlocking {
        // Every request to this second server gets 204; a length of -1 tells HttpServer that no
        // body follows.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        empty.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        empty.start()
        // Overrides the address set in start(), so the clients built below reach the empty server;
        // stop() still clears the property afterwards.
        System.setProperty("velvetia.api.url", "http://127.0.0.1:${empty.address.port}/")
        try {
            val refresh = PagingSource.LoadParams.Refresh<Int>(null, 20, false)
            // Each source must turn a successful response with no body into LoadResult.Error
            // rather than throw.
            for (source in listOf(SearchSource(service(), SearchItemModel(q = "a")), FavoritesSource(service("token")),
                    ProgramEpisodeSource(service(), "night-harbor", "main"))) {
                assertTrue(source.load(refresh) is PagingSource.LoadResult.Error)
            }
        } finally {
            // In finally, so the extra server stops even when an assertion fails.
            empty.stop(0)
        }
    }
}
