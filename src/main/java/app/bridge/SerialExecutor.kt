/*
 * Runs tasks one at a time on a delegate executor. Execute wraps each command so that it calls
 * scheduleNext when it finishes or throws, and scheduleNext polls the next wrapper and hands it to
 * the delegate. The active field, read and written under lock, shows whether a wrapper is in
 * flight, so only a submission into an idle executor starts the chain.
 */
package app.bridge

import app.work.TaskExecutor
import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Executor, выполняющий задачи строго последовательно. Задачи кладутся во
 * внутреннюю очередь ArrayDeque, а метод `scheduleNext` извлекает их по одной
 * и передаёт базовому исполнителю.
 */
class SerialExecutor : Executor {

    /**
     * Null once the queue is drained; while non-null, execute only enqueues and does not start a
     * second chain.
     */
    @JvmField
    var active: Runnable? = null

    /**
     * Set to 0 or 1 by the constructor; both branches queue and dispatch the same way.
     */
    @JvmField
    val kind: Int

    @JvmField
    val lock: Any

    @JvmField
    val tasks: ArrayDeque<Runnable>

    @JvmField
    val delegate: Executor

    /**
     * @param executor исполнитель, которому передаются задачи.
     */
    constructor(executor: Executor) {
        kind = 0
        delegate = executor
        tasks = ArrayDeque()
        lock = Any()
    }

    constructor(executor: TaskExecutor) {
        kind = 1
        lock = Any()
        tasks = ArrayDeque()
        delegate = executor
    }

    override fun execute(command: Runnable) {
        when (kind) {
            0 -> synchronized(lock) {
                tasks.offer(Runnable {
                    try {
                        command.run()
                    } finally {
                        // Runs even when the command throws, so one failing task does not stall
                        // later ones.
                        scheduleNext()
                    }
                })
                if (active == null) {
                    scheduleNext()
                }
            }
            else -> synchronized(lock) {
                tasks.add(Runnable {
                    try {
                        command.run()
                    } finally {
                        scheduleNext()
                    }
                })
                if (active == null) {
                    scheduleNext()
                }
            }
        }
    }

    /**
     * Извлекает следующую задачу из очереди и передаёт её исполнителю.
     */
    fun scheduleNext() {
        when (kind) {
            0 -> synchronized(lock) {
                active = tasks.poll()
                active?.let { delegate.execute(it) }
            }
            else -> synchronized(lock) {
                val runnable = tasks.poll()
                active = runnable
                if (runnable != null) {
                    delegate.execute(runnable)
                }
            }
        }
    }
}
