/*
 * Koin definition function that ignores its scope and parameters and returns the held context;
 * kind 0 casts it to Application and throws if it is not one.
 */
package app.di

import android.app.Application
import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ContextSingleFactory(val context: Context, val kind: Int) :
    Function2<Scope, ParametersHolder, Any> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any {
        return when (kind) {
            0 -> (context as Application)
            else -> (context)
        }
    }
}
