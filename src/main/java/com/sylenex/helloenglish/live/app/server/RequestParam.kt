package com.sylenex.helloenglish.live.app.server

/**
 * One key and value of a RequestParams query.
 */
class RequestParam(val key: String, val value: String)
