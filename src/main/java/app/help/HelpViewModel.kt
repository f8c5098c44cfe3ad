package app.help

/** The help screen's view model, under the name RestCallbackHandler and ViewModelFactory import. */
typealias HelpViewModel = help.HelpViewModel
