/*
 * Keeps a process-wide Context assigned from outside, returns the AppUtils singleton, and adds a
 * blocking read for finished ResultFutures.
 */
package app.keystore

import android.content.Context
import futures.ResultFuture
import services.AppUtils
import strings.MessageFormatter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException

/**
 * 保存全局的 [appContext]，并提供 [AppUtils] 实例与 Future 相关的工具方法
 */
object AppUtils2 {

    @JvmField
    var listeners: CopyOnWriteArrayList<Any>? = null

    @JvmStatic
    fun getManager(): AppUtils = AppUtils.getInstance()

    @JvmField
    var appContext: Context? = null

    @JvmStatic
    fun getContext(): Context {
        // Throws when appContext has not been assigned yet.
        return appContext ?: throw NullPointerException("Context is null , must init first!")
    }

    @JvmStatic
    @Throws(ExecutionException::class)
    fun ResultFuture.getUninterruptibly(): Any? {
        // Only completed futures are accepted, so get() has no work to wait for; an unfinished one
        // raises IllegalStateException.
        if (!isDone) {
            throw IllegalStateException(MessageFormatter.format("Future was expected to be done: %s", this))
        }
        var interrupted = false
        // Interrupts are swallowed and get() retried; finally restores the interrupt flag, while
        // ExecutionException reaches the caller.
        try {
            while (true) {
                try {
                    return get()
                } catch (e: InterruptedException) {
                    interrupted = true
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }

}
