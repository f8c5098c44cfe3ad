package defects

import com.prirotor.app.screen.defects.DefectsFragment

/** The owner of the defects screen's view model, read as fragment by ViewModelFactory. */
class DefectsOwner(val fragment: DefectsFragment) : () -> Any? {
    override fun invoke(): Any? = fragment
}
