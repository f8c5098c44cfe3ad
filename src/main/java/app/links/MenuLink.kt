/*
 * Lets code in app.links use the menu link model under the shorter name MenuLink.
 */
package app.links

typealias MenuLink = com.prirotor.app.entity.menu.MenuLinkModel
