/*
 * Gives models.EmptyModel a second name inside the app.state package.
 */
package app.state

typealias EmptyModel = models.EmptyModel
