/*
 * Another name for BaseToolbarFragment, with the same two type parameters.
 */
package app.base

typealias BaseBindingFragment<VIEWMODEL, VIEWBINDING> = BaseToolbarFragment<VIEWMODEL, VIEWBINDING>
