package app.http

/** A successful REST answer (http.ApiResponse) under this package's name. */
typealias ApiResponse<T> = http.ApiResponse<T>
