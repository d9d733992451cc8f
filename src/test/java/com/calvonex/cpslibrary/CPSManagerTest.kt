/*
 * Runs CPSManager against a ServerSocket on the loopback address that acts as the positioning
 * server. The manager connects without any send call. The test accepts that socket, writes bind,
 * position and heartbeat messages as one unbroken stream, and reads back the lines the manager
 * sends. Callback events are collected in order in events, and waitFor idles the main looper so
 * callbacks posted there run. The second test sends before anything listens, to show that retries
 * open one connection and that a dropped link is opened again.
 */
package com.calvonex.cpslibrary

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException

/**
 * CPSManager against a local positioning server: it binds, answers the heartbeat, uploads beacons
 * and hands a position on to its callback.
 */
@RunWith(RobolectricTestRunner::class)
class CPSManagerTest {

    /**
     * Filled by the callback and read by waitFor after each pass of the looper.
     */
    private val events = ArrayList<String>()

    /**
     * Polls for up to ten seconds, running posted main-looper work every 20 ms, until count events
     * have arrived. It does not fail on timeout, so the assertEquals that follows shows whatever
     * did arrive.
     */
    private fun waitFor(count: Int) {
        val end = System.currentTimeMillis() + 10000
        while (events.size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun bindsAnswersHeartbeatsUploadsAndReportsPositions() {
        // Port 0 picks a free port; a backlog of 1 is enough for the manager's single connection.
        val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        val manager = CPSManager(RuntimeEnvironment.getApplication(),
                CPSConfig(false, "127.0.0.1", server.localPort, "phone", "dev1"))
        manager.setCPSActionCallback(object : CPSActionCallback {
            override fun onConnectionChange(isConnected: Boolean) {
                events.add("connected $isConnected")
            }

            override fun bindDevice2ClientId(clientId: String) {
                events.add("bind $clientId")
            }

            override fun onReceivePosition(cpsPosition: CPSPosition) {
                val point = cpsPosition.point!![0]
                events.add("position ${cpsPosition.map_id} ${point.x} ${point.y} ${point.show_time}")
            }
        })
        val client = server.accept()
        val reader = client.getInputStream().bufferedReader()
        // two replies stuck together in one frame, as the server sends them
        client.getOutputStream().write(("""{"type":"bind","client_id":"c7"}""" +
                """{"type":"sent_msg","send_type":"point","send_content":{"map_id":2,"point":[{"x":1.5,"y":2.5,"show_time":0.8}]}}""" +
                """{"type":"heart"}""").toByteArray())
        client.getOutputStream().flush()
        // The heartbeat reply comes back as its own line, although the heartbeat was written after
        // the bind and point messages in the same write.
        assertEquals("heart_response", reader.readLine())
        waitFor(3)
        // The order matches the stream: connect, then the client_id from bind, then the point's
        // map_id, x, y and show_time.
        assertEquals(listOf("connected true", "bind c7", "position 2 1.5 2.5 0.8"), events)

        manager.send(listOf(CPSBeacon(168, -62)))
        // The upload is one line of JSON with the configured device number and each beacon's
        // autonum and rssi.
        val upload = reader.readLine()
        assertTrue(upload, upload.contains("\"unique_deviceno\":\"dev1\""))
        assertTrue(upload, upload.contains("\"beacon\":[{\"autonum\":168,\"rssi\":-62}]"))
        manager.close()
        server.close()
    }

    /** Sends while the link is down start no second connection; a link the server closes is made again at once. */
    @Test
    fun connectsOnceAndAgainWhenTheLinkDrops() {
        val local = InetAddress.getByName("127.0.0.1")
        // Binding and closing at once gives a port on which nothing listens yet.
        val port = ServerSocket(0, 1, local).use { it.localPort }
        val manager = CPSManager(RuntimeEnvironment.getApplication(), CPSConfig(false, "127.0.0.1", port, "phone", "dev1"))
        repeat(3) { manager.send(listOf(CPSBeacon(168, -62))) }
        // Listening starts only now, on the same port, so the manager must retry by itself.
        val server = ServerSocket(port, 50, local)
        server.soTimeout = 1000
        val first = server.accept()
        // No second connection arrives within the one-second timeout, so the three sends shared
        // one link.
        assertThrows(SocketTimeoutException::class.java) { server.accept() }
        first.close()
        // Once the server closes the first socket, a new connection comes in within the timeout.
        server.accept().close()
        manager.close()
        server.close()
    }
}
