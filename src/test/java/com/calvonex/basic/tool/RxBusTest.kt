/*
 * Checks that RxBus groups subscriptions of its mBus under a string key: two subscribers under
 * "screen" both get a post, disposing the key ends both so a later post reaches neither, and a new
 * subscription under the same key receives again.
 */
package com.calvonex.basic.tool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RxBusTest {

    /** Subscriptions under one key are released together, and the key starts a new group after. */
    @Test
    fun disposeReleasesTheWholeGroupOfAKey() {
        val seen = ArrayList<Any>()
        val first = RxBus.mBus.subscribe { seen.add(it) }
        val second = RxBus.mBus.subscribe { seen.add(it) }
        RxBus.subscribe("screen", first)
        RxBus.subscribe("screen", second)
        RxBus.post("a")
        assertEquals(listOf<Any>("a", "a"), seen)

        RxBus.dispose("screen")
        assertTrue(first.isDisposed && second.isDisposed)
        RxBus.post("b")
        // Still two entries, so "b" reached no one.
        assertEquals(2, seen.size)

        val third = RxBus.mBus.subscribe { seen.add(it) }
        RxBus.subscribe("screen", third)
        RxBus.post("c")
        assertEquals(listOf<Any>("a", "a", "c"), seen)
    }
}
