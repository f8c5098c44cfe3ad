/*
 * Firebase component factory that fetches an Executor registered under one of four concurrency
 * qualifiers and returns it wrapped as a coroutine dispatcher. kind picks the qualifier: 0
 * background, 1 lightweight, 2 blocking, anything else UI thread. The companion holds one
 * ready-made factory per kind.
 */
package executors

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import kotlinx.coroutines.asCoroutineDispatcher
import com.google.firebase.annotations.concurrent.Background as BackgroundQualifier
import com.google.firebase.annotations.concurrent.Blocking as BlockingQualifier
import com.google.firebase.annotations.concurrent.Lightweight as LightweightQualifier
import com.google.firebase.annotations.concurrent.UiThread as UiQualifier
import java.util.concurrent.Executor

class ExecutorProvider(val kind: Int) : ComponentFactory<Any> {

    override fun create(container: ComponentContainer): Any {
        // Every create call looks the executor up in the container again and wraps it.
        return when (kind) {
            0 -> (
                container.get(Qualified(BackgroundQualifier::class.java, Executor::class.java))
            ).asCoroutineDispatcher()

            1 -> (
                container.get(Qualified(LightweightQualifier::class.java, Executor::class.java))
            ).asCoroutineDispatcher()

            2 -> (
                container.get(Qualified(BlockingQualifier::class.java, Executor::class.java))
            ).asCoroutineDispatcher()

            else -> (
                container.get(Qualified(UiQualifier::class.java, Executor::class.java))
            ).asCoroutineDispatcher()
        }
    }

    companion object {
        @JvmField
        val ioExecutor = ExecutorProvider(0)

        @JvmField
        val lightweightExecutor = ExecutorProvider(1)

        @JvmField
        val blockingExecutor = ExecutorProvider(2)

        /**
         * 3 has no branch of its own and reaches else, the UI qualifier.
         */
        @JvmField
        val uiExecutor = ExecutorProvider(3)
    }
}
