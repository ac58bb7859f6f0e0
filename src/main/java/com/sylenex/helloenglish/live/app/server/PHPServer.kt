/*
 * Holds the server's base address and action names, and performs GET requests by building a query
 * string with Server.buildQuery and passing the resulting URL to Server.doSync.
 */
package com.sylenex.helloenglish.live.app.server

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.net.URL

class PHPServer : Server() {
    companion object {
        var baseUrl: String = "https://mail.app-server.example/english-app/home.php"

        var getTokenFor = "fetchToken"
        var getClassStatus = "getClassStatus"
        var getActiveSessionIfAny = "getActiveSessionIfAny"

        /**
         * Appends node directly to baseUrl with no separator, so node must carry any delimiter it
         * needs.
         */
        fun absoluteURL(node: String): String {
            return "$baseUrl$node"
        }

        @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
        fun getSync(url: String, params: RequestParams?): String {
            // A '?' is always added, even when buildQuery returns an empty string.
            return doSync(URL("$url?${buildQuery(params)}"))
        }
    }
}
