/*
 * Subclasses share one StubApiServer per test class: it starts on a free port before the class's
 * first test and stops after its last. Any state the server keeps therefore carries across the
 * tests of one class. http.agent is set here too, because the app's header code reads it.
 */
package com.velvetia.android

import com.velvetia.stub.StubApiServer
import org.junit.AfterClass
import org.junit.BeforeClass

/** Test helper: a fresh stub API server for each test class, with the setting that points the app at it. */
abstract class StubServerTest {
    companion object {
        /**
         * Protected so subclasses can add users or read what the server recorded; using it before
         * startServer runs throws, since it is lateinit.
         */
        @JvmStatic protected lateinit var server: StubApiServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = StubApiServer().start(0)
            System.setProperty("velvetia.api.url", server.url())
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty("velvetia.api.url")
            server.stop()
        }
    }
}
