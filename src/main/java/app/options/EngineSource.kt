package app.options

/** How the engine was started, as the box reports it; the server's properties don't carry it. */
enum class EngineSource {
    TURNED_ON_LOCALLY,
    TURNED_ON_REMOTELY,
    TURNED_ON_REMOTELY_NOT_RUNNING,
}
