package com.calvonex.basic.tool

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * The one setting that points every server address the code names at one machine: the system property
 * `smart.server`, e.g. `http://127.0.0.1:8080`. With it, each HTTP request keeps its path and query and goes
 * to that address (as interceptor of the Retrofit clients), and plain `http://` fetches of images and pages
 * take it as their proxy. Without it, and for addresses on this machine, the code's own addresses stand.
 */
object ServerSetting : Interceptor {

    /**
     * The address all servers are sent to, or null when the setting is not given
     */
    val server: HttpUrl?
        get() = System.getProperty("smart.server")?.let { HttpUrl.parse(it) }

    /**
     * Read before init replaces the default; otherwise fallback would be the new selector and
     * select would call itself.
     */
    private val fallback: ProxySelector? = ProxySelector.getDefault()

    init {
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> {
                // Read per request, so setting the property later takes effect without a restart.
                // An unparseable value counts as not given.
                val to = server
                // https requests and local hosts keep the fallback proxy.
                return if (to != null && uri.scheme == "http" && !local(uri.host, to))
                    listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(to.host(), to.port())))
                else fallback?.select(uri) ?: listOf(Proxy.NO_PROXY)
            }

            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {
                fallback?.connectFailed(uri, sa, ioe)
            }
        })
    }

    /**
     * An address already on this machine is left as it is
     */
    private fun local(host: String?, to: HttpUrl) = host == to.host() || host == "localhost" || host?.startsWith("127.") == true

    override fun intercept(chain: Interceptor.Chain): Response {
        val to = server
        if (to == null || local(chain.request().url().host(), to)) return chain.proceed(chain.request())
        val url = chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()
        return chain.proceed(chain.request().newBuilder().url(url).build())
    }
}
