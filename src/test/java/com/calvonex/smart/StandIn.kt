package com.calvonex.smart

import com.calvonex.basic.tool.ServerSetting
import com.calvonex.stub.server.MuseumServer

/**
 * Test helper: the museum back-end stand-in (stubs/server), started once per JVM (per Robolectric
 * sandbox) on a free local port, with the setting `smart.server` pointing the app at it. Touch
 * [server] before the first request; `server.reset()` goes back to the seed data.
 */
object StandIn {

    val server: MuseumServer by lazy {
        MuseumServer.start(0).also {
            System.setProperty("smart.server", "http://127.0.0.1:${it.port()}")
            // Read only after the property is set, so it sees the museum server's address.
            ServerSetting.server
        }
    }
}
