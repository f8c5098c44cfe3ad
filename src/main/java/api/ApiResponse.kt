package api

/** The REST answer handed to RestCallback.onSuccess. */
typealias ApiResponse<T> = http.ApiResponse<T>
