package app.agreement

/** An agreement of the inspection (app.profile.ProfileModel). */
typealias AgreementItemModel = app.profile.ProfileModel
