package app.http

/** A raw response body, read as text with string() (okhttp3.ResponseBody). */
typealias ResponseContent = okhttp3.ResponseBody
