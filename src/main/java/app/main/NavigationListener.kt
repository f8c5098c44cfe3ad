package app.main

import android.os.Bundle
import app.util.hideKeyboard
import com.prirotor.app.app.MainActivity
import navigation.D_2
import navigation.q
import navigation.s_2

class NavigationListener(private val activity: MainActivity) : q {

    override fun a(
        controller: s_2,
        destination: D_2,
        arguments: Bundle?
    ) {
        // Hides the soft keyboard on every destination change, whatever the destination or
        // arguments.
        activity.hideKeyboard()
    }
}
