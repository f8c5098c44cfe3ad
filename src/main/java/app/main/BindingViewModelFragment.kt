/*
 * An abstract fragment base that adds nothing to BaseBindingFragment and keeps its view-model and
 * binding type parameters.
 */
package app.main

import app.base.BaseBindingFragment
import app.base.BaseViewModel
import androidx.databinding.ViewDataBinding as BindingUtil

abstract class BindingViewModelFragment<VIEWMODEL : BaseViewModel, VIEWBINDING : BindingUtil> : BaseBindingFragment<VIEWMODEL, VIEWBINDING>()
