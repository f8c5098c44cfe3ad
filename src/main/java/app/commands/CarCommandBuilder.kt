package app.commands

/** A page of the car's control panel (buttonpanel.ButtonPanelViewModel). */
typealias CarCommandBuilder = buttonpanel.ButtonPanelViewModel
