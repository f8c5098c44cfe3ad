package http

/** A body read raw, without a converter (GET cars/{id}/damage/link). */
typealias LinkResponse = okhttp3.ResponseBody
