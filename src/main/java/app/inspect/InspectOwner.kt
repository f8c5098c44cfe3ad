package app.inspect

import android.os.Bundle
import com.prirotor.app.screen.inspect.InspectFragment

/**
 * The inspection screen seen by its helpers: kind 0 hands out its navigation arguments (for
 * InspectFragmentArgs); kind 1 is the owner of its view model, read as fragment by ViewModelFactory.
 */
class InspectOwner(val fragment: InspectFragment, val kind: Int) : () -> Bundle {
    override fun invoke(): Bundle = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
