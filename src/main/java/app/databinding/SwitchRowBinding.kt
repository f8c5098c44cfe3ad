package app.databinding

/** The agreement toggle row (agreement_item). */
typealias SwitchRowBinding = databinding.SwitchItemBinding
