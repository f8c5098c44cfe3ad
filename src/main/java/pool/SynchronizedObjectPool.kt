/*
 * Runs each ObjectPool operation (push, release and acquire) under the pool's own lock object, so
 * the size and items checks and updates never interleave between threads.
 */
package pool

class SynchronizedObjectPool(maxPoolSize: Int) : ObjectPool(maxPoolSize) {
    val lock = Object()

    override fun push(instance: java.lang.Object) {
        synchronized(lock) {
            super.push(instance)
        }
    }

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }

    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }
}
