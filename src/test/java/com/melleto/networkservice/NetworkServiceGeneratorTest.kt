/*
 * Checks the API client from NetworkServiceGenerator against a one-route JDK HttpServer on a
 * loopback port. Before each test, startServer starts a server that records the last request's
 * path and headers and answers with whatever status and body the test has set. It then points the
 * client at that server through the velvetia.api.url system property. Tests assign status and body
 * before calling service(), because the handler reads them only when a request arrives. stopServer
 * clears the property and stops the server.
 */
package com.melleto.networkservice

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkServiceGeneratorTest {
    private lateinit var server: HttpServer
    /**
     * Read by the handler on the server's thread when a request arrives, so a test must assign
     * them before its call; JUnit makes a new instance per test, so they start at 200 and empty.
     */
    private var status = 200
    private var body = ""
    private var path: String? = null
    private var headers: Headers? = null

    @Before
    fun startServer() {
        // Android's runtime sets http.agent, which HttpHeaderUtil.userAgent reads; plain JVMs don't.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        // Port 0 lets the OS pick a free port; the port actually chosen is read back from
        // server.address when the URL is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            path = exchange.requestURI.path
            headers = exchange.requestHeaders
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // The length passed is the byte count of the encoded body, not its character count, so
            // the declared length matches what is written.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The URL carries the port chosen above and ends in a slash.
        System.setProperty("velvetia.api.url", "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stopServer() {
        System.clearProperty("velvetia.api.url")
        server.stop(0)
    }

    private fun service() = NetworkServiceGenerator.getApiService(
        context = RuntimeEnvironment.getApplication(),
        userToken = "user-1",
        profileToken = "profile-2",
        userLanguage = "en"
    )

    @Test
    fun sendsTokensLanguageAndServiceNameToTheConfiguredServer() = runBlocking {
        // The result list holds exactly one item, so single() in the last assertion fails if the
        // client parsed zero or several.
        body = """{"code":"0","title":"","messages":{},"result":[{"id":7,"image_url":"a.png"}]}"""
        val response = service().requestAvatarList()

        assertEquals("/odx/api/v3/profile/avatars/", path)
        // The non-null assertions rely on the handler having run; if no request reached the
        // server, headers is still null and these throw.
        assertEquals("ODX user-1", headers!!.getFirst("Authorization"))
        assertEquals("ODX profile-2", headers!!.getFirst("Profile-Token"))
        assertEquals("en", headers!!.getFirst("Accept-Language"))
        assertEquals(HttpHeaderUtil.serviceName.value, headers!!.getFirst("Service-Name"))
        assertEquals(7, response.body()!!.result.single().id)
    }

    @Test
    fun invalidTokenResponseBecomesTokenErrorException() = runBlocking {
        // A 401 with this body must come out of the call as TokenErrorException carrying the raw
        // body as its message, not as an ordinary Response.
        status = 401
        body = """{"code":"401","title":"","messages":{}}"""
        try {
            service().requestAvatarList()
            // Reached only if the call returned normally instead of throwing.
            fail("expected TokenErrorException")
        } catch (e: TokenErrorException) {
            assertEquals(body, e.message)
        }
    }
}
