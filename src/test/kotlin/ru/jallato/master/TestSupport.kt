package ru.jallato.master

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import ru.jallato.stubs.StubServer

/** One stub server for the whole test JVM; ApiClient reads its URL once, so every test shares it. */
object TestServer {
    private var server: StubServer? = null

    /** Starts the server if needed and reseeds its state, so each test begins from the seed data. */
    fun start(): StubServer = server?.also { it.reset() } ?: StubServer.start().also {
        server = it
        System.setProperty("jallato.baseUrl", it.baseUrl)
        System.setProperty("jallato.photoBaseUrl", it.baseUrl + "uploads/photos/")
    }

    /** Runs [block] with the server down, as when the network is lost, then serves the seed again on its port. */
    fun offline(block: () -> Unit) {
        val down = start().also { it.stop() }
        try { block() } finally { server = StubServer.start(java.net.URI(down.baseUrl).port) }
    }
}

/** Runs the main looper until [condition] holds: network replies arrive on other threads. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}
