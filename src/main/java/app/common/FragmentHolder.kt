package app.common

import androidx.fragment.app.Fragment

/**
 * The owner producer of a screen's view model (ViewModelFactory): the view model lives in the
 * fragment's own store. kind tells the screens apart (3 login, 4 PUK, ...).
 */
class FragmentHolder(@JvmField val fragment: Fragment, @JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = fragment
}
