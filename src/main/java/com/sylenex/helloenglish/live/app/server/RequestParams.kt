/*
 * Stores request parameters as a key-to-value map and iterates over them as RequestParam pairs,
 * which Server.buildQuery walks to form a query string; adding a key that already exists replaces
 * its value.
 */
package com.sylenex.helloenglish.live.app.server

import java.util.HashMap

class RequestParams(
    var hashMap: HashMap<String, String> = HashMap()
) : Iterable<RequestParam> {
    fun add(key: String, value: String) {
        hashMap[key] = value
    }

    operator fun get(key: String): String? {
        return hashMap[key]
    }

    val size: Int
        get() = hashMap.size

    override fun iterator(): Iterator<RequestParam> {
        return RequestParamIterator()
    }

    private inner class RequestParamIterator : Iterator<RequestParam> {
        var index = 0
        /**
         * Keys are copied when the iterator is created, so the order follows the HashMap rather
         * than the order of insertion.
         */
        var keys: ArrayList<String> = ArrayList(hashMap.keys.toList())
        override fun hasNext(): Boolean {
            return index < keys.size
        }

        override fun next(): RequestParam {
            val key = keys[index++]
            return RequestParam(key, hashMap[key] as String)
        }
    }
}
