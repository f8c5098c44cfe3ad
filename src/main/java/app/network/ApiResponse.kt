package app.network

/** A successful REST answer (http.ApiResponse). */
typealias ApiResponse<T> = http.ApiResponse<T>
