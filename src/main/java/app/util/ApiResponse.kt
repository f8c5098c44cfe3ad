package app.util

/** A successful REST answer (http.ApiResponse). */
typealias ApiResponse<T> = http.ApiResponse<T>
