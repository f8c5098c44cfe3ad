/*
 * Adapts a StateLambda to a LiveData Observer, passing each changed value straight to the lambda.
 * The two kinds, chosen by constructor, behave identically in every method. Equality and hashing
 * go through the wrapped function, so separate adapters around the same lambda compare equal.
 */
package app.util

import app.cars.StateLambda
import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter private constructor(
    private val kind: Int,
    private val function: StateLambda,
) : Observer<Any?>, FunctionAdapter {
    constructor(function: StateLambda) : this(0, function)

    /**
     * The Byte argument is ignored except to select kind 1.
     */
    constructor(function: StateLambda, b: Byte) : this(1, function)

    @Override
    override fun onChanged(p0: Any?) {
        when (kind) {
            0 ->
                function.invoke(p0)
            else -> {
                function.invoke(p0)
            }
        }
    }

    @Override
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 ->
                other is Observer<*> && other is FunctionAdapter &&
                        function == other.getFunctionDelegate()
            else -> other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
        }
    }

    @Override
    override fun getFunctionDelegate(): Function<*> {
        return when (kind) {
            0 -> function
            else -> function
        }
    }

    @Override
    override fun hashCode(): Int {
        // Hashing uses the wrapped function, matching equals.
        return when (kind) {
            0 -> function.hashCode()
            else -> function.hashCode()
        }
    }
}
