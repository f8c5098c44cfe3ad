package app.ui.list

import app.databinding.ActionButtonsBinding
import app.databinding.PhotoItemBinding
import buttonpanel.ButtonPanelViewModel
import com.prirotor.app.BR
import detail.DetailModel

/*
 * The bound item of ItemListAdapter's and TypeListAdapter's rows under the name the adapters set
 * (the generated `item` variable): setting it goes through setVariable, which marks it changed.
 */

internal var ActionButtonsBinding.item: ButtonPanelViewModel?
    get() = viewModel
    set(value) {
        setVariable(BR.item, value)
    }

internal var PhotoItemBinding.item: DetailModel?
    get() = viewModel
    set(value) {
        setVariable(BR.item, value)
    }
