package executors

import B3.a_2
import X1.d_2
import X1.p_2
import dispatch.CoroutineLauncher
import qualifiers.BackgroundQualifier
import qualifiers.BlockingQualifier
import qualifiers.LightweightQualifier
import qualifiers.UiQualifier
import java.util.concurrent.Executor

class ExecutorProvider(val kind: Int) : d_2 {

    /**
     * kind picks which qualified Executor is fetched from the container and wrapped as a
     * dispatcher. Any value other than 0, 1 or 2 falls back to the UI executor.
     */
    override fun e(container: a_2): Any {
        return when (kind) {
            0 -> CoroutineLauncher.asDispatcher(
                container.e(p_2(BackgroundQualifier::class.java, Executor::class.java))
            )

            1 -> CoroutineLauncher.asDispatcher(
                container.e(p_2(LightweightQualifier::class.java, Executor::class.java))
            )

            2 -> CoroutineLauncher.asDispatcher(
                container.e(p_2(BlockingQualifier::class.java, Executor::class.java))
            )

            else -> CoroutineLauncher.asDispatcher(
                container.e(p_2(UiQualifier::class.java, Executor::class.java))
            )
        }
    }

    /**
     * These four instances cover kinds 0 to 3, and kind 3 reaches the else branch.
     */
    companion object {
        @JvmField
        val ioExecutor = ExecutorProvider(0)

        @JvmField
        val lightweightExecutor = ExecutorProvider(1)

        @JvmField
        val blockingExecutor = ExecutorProvider(2)

        @JvmField
        val uiExecutor = ExecutorProvider(3)
    }
}
