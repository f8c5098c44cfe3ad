/*
 * A navigation screen with a fixed layout and toolbar id, whose view model comes from the standard
 * viewModels delegate; it keeps only an EmptyModel as saved state and binds nothing to its view.
 */
package com.prirotor.app.screen.contact

import androidx.fragment.app.viewModels
import com.prirotor.app.R
import common.ContactViewModel
import app.databinding.BaseBinding
import app.main.NavigationFragment
import models.EmptyModel

class ContactFragment : NavigationFragment<ContactViewModel, BaseBinding>() {

    override val layoutId: Int
        get() = R.layout.contact_fragment

    override val iconId: Int
        get() = R.id.contact_toolbar

    override val viewModel by viewModels<ContactViewModel>()

    override val savedState: EmptyModel = EmptyModel()

    override fun bindViewModel(viewBinding: BaseBinding, viewModel: ContactViewModel) = viewBinding.run {
    }
}
