package app.main

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class CallbackFunctionAdapter : FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = ServiceProvider.INSTANCE

    /**
     * Every instance reports the same ServiceProvider.INSTANCE, so any two instances compare equal
     * and share one hash code.
     */
    override fun equals(other: Any?): Boolean = other is CallbackFunctionAdapter &&
            ServiceProvider.INSTANCE == (other as FunctionAdapter).getFunctionDelegate()

    override fun hashCode(): Int = ServiceProvider.INSTANCE.hashCode()
}
