package app.options

/**
 * Mirror fold state (MIRROR_FOLD_STATE): 0 unfolded, 1 folded; any other code is UNKNOWN.
 */
enum class MirrorStatus(val code: Int) {
    UNFOLDED(0),
    FOLDED(1),
    UNKNOWN(-1),
}
