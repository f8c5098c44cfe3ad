package app.car2

/** The REST runner: RequestRunner(authorizationProvider, gson).execute(request = ..., callback = ...). */
typealias RequestRunner = CarDeleteAction
