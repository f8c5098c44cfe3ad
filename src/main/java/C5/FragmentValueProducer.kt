package C5

/** The view model owner producer under the name the reservations screen imports (app.common.FragmentHolder). */
typealias FragmentValueProducer = app.common.FragmentHolder
