package app.databinding

import app.media.AccountRepository

/** The REST runner's authorization for the dashboard binding's requests. */
val AccountRepository.apiService: app.auth.AuthorizationProvider
    get() = authorizationProvider
