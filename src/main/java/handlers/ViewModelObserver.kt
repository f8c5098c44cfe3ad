package handlers

/** The inspection view model's reactions (app.inspect.PhotoViewModelObserver). */
typealias ViewModelObserver = app.inspect.PhotoViewModelObserver
