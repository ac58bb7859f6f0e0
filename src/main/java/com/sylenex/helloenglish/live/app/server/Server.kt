/*
 * Builds URL-encoded query strings from RequestParams and performs blocking HTTP requests that
 * return the response body as one string. buildQuery forms the query that callers append to a URL
 * before handing it to doSync. Both methods are stateless apart from the shared log tag, and
 * request, response and status code are logged only when Utility debug mode is on.
 */
package com.sylenex.helloenglish.live.app.server

import android.util.Log
import com.sylenex.helloenglish.live.app.Utility
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.io.UnsupportedEncodingException

abstract class Server {
    companion object {
        var TAG: String = "Server"

        /**
         * Returns an empty string for null or empty params; otherwise joins the pairs as key=value
         * separated by '&', URL-encoding only the value as UTF-8, so a single param name with
         * value "Ann Lee" gives name=Ann+Lee.
         */
        fun buildQuery(requestParams: RequestParams?): String {
            var requestString = ""
            if (requestParams == null) {
                return requestString
            } else if (requestParams.size == 0) {
                return requestString
            } else {
                // i counts every param visited, skipped or not, and decides whether a separator
                // follows the current pair.
                var i = 0
                for (requestParam in requestParams) {
                    // Params with an empty key or value are left out of the query
                    try {
                        if (requestParam.key.isEmpty()) {
                            i++
                            continue
                        } else if (requestParam.value.isEmpty()) {
                            i++
                            continue
                        }
                    } catch (nullPointerException: NullPointerException) {
                        // A null key or value surfaces here and is skipped in the same way as an
                        // empty one.
                        i++
                        continue
                    }
                    try {
                        requestString += (requestParam.key + "=" + URLEncoder.encode(
                            requestParam.value, "UTF-8"
                        ))
                    } catch (unsupportedEncodingException: UnsupportedEncodingException) {
                        // If encoding fails, the pair is left out, but i still advances below.
                        if (Utility.isDebugModeOn()) Utility.printStackTrace(
                            exception = unsupportedEncodingException
                        )
                    }
                    i++
                    if (i < requestParams.size) {
                        requestString += "&"
                    }
                }
                return requestString
            }
        }

        @Throws(
            MalformedURLException::class,
            IOException::class,
            IllegalAccessException::class,
            InvocationTargetException::class
        )
        /**
         * Reads the body line by line into one string and disconnects in both finally blocks,
         * whether reading succeeds or throws.
         */
        fun doSync(url: URL): String {
            if (Utility.isDebugModeOn()) {
                Log.i(TAG, "request: $url")
            }
            val httpURLConnection = url.openConnection() as HttpURLConnection
            try {
                // Getting the input stream sends the request; for error statuses HttpURLConnection
                // throws an IOException here, which reaches the caller after the outer finally has
                // run.
                val inputStream = httpURLConnection.inputStream
                return BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    val buffer = StringBuffer()
                    try {
                        // Lines are joined without line separators
                        var line = reader.readLine()
                        while (line != null) {
                            buffer.append(line)
                            line = reader.readLine()
                        }
                    } finally {
                        reader.close()
                        httpURLConnection.inputStream.close()
                        httpURLConnection.disconnect()
                    }
                    val text = buffer.toString()
                    if (Utility.isDebugModeOn()) {
                        Log.i(TAG, "response: $text")
                    }
                    text
                }
            } finally {
                if (Utility.isDebugModeOn()) {
                    Log.i(TAG, "responseCode: ${httpURLConnection.responseCode}")
                }
                httpURLConnection.disconnect()
            }
        }
    }
}
