package holder

/** The owner producer of a screen's view model (app.common.FragmentHolder), under the name the PUK screen imports. */
typealias FragmentHolder = app.common.FragmentHolder
