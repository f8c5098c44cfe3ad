package app.agreements

/** An agreement of the inspection (app.profile.ProfileModel). */
typealias AgreementItem = app.profile.ProfileModel
