package app.ui.list

/**
 * How a popup-menu list draws its rows (ModeListAdapter picks the row layout by it): plain popup
 * rows, span-like rows, or span-like rows centred.
 */
enum class PopupMode {
    Popup,
    SpanLike,
    SpanLikeCenter
}
