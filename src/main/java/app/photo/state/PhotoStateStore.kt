package app.photo.state

/**
 * The states of the inspection photos kept on this device (their files are in the cache's
 * photo_states folder); null until read, and again after the photo cache is cleared.
 */
class PhotoStateStore {
    var states: Map<String, Any?>? = null
        private set

    fun setStates(states: Map<String, Any?>?) {
        this.states = states
    }
}
