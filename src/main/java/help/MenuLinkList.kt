package help

/** The help screen's saved state under the name its fragment imports. */
typealias MenuLinkList = menu.MenuLinkList
