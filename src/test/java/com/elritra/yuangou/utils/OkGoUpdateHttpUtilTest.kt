/*
 * Tests OkGoUpdateHttpUtil.asyncGet against a local HTTP server that echoes the query and answers
 * 500 when the query contains fail. get waits up to ten seconds for whichever callback fires, then
 * turns it into a string to compare.
 */
package com.elritra.yuangou.utils

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class OkGoUpdateHttpUtilTest {
    /**
     * Port 0 lets the system choose a free port, read back later through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val query = exchange.requestURI.query
            val body = "query=$query".toByteArray()
            exchange.sendResponseHeaders(if (query.contains("fail")) 500 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun get(params: Map<String, String>): String {
        val answer = CompletableFuture<String>()
        OkGoUpdateHttpUtil.asyncGet("http://127.0.0.1:${server.address.port}/goods", params, object : OkGoUpdateHttpUtil.Callback {
            override fun onResponse(result: String?) { answer.complete("response: $result") }
            override fun onError(error: String) { answer.complete("error: $error") }
        })
        return answer.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun paramsGoIntoQueryAndBodyComesBack() {
        // The server echoes the decoded query, so the expected text shows the parameters in map
        // order with the space and Chinese characters decoded.
        assertEquals("response: query=id=7&name=茶 杯", get(linkedMapOf("id" to "7", "name" to "茶 杯")))
    }

    @Test
    fun serverErrorReportsError() {
        assertEquals("error: 异常", get(mapOf("fail" to "1")))
    }
}
