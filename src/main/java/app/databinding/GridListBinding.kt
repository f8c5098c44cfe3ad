package app.databinding

/** The popup menu's list (popup_window_menu). */
typealias GridListBinding = databinding.FlexListBinding
