package common

import android.os.Bundle
import androidx.navigation.NavArgs
import androidx.navigation.NavArgsLazy
import kotlin.reflect.KClass

/**
 * Reads a screen's navigation arguments lazily (androidx.navigation's NavArgsLazy); [arguments]
 * gives the screen's arguments bundle.
 */
fun <Args : NavArgs> ArgumentsLazy(navArgsClass: KClass<Args>, arguments: () -> Any?): NavArgsLazy<Args> =
    NavArgsLazy(navArgsClass) { arguments() as Bundle }
