package pool

import androidx.core.util.Pools
import java.lang.Object as PooledObject

open class ObjectPool
/**
 * Creates an [ObjectPool] with the specified size.
 *
 * @param maxPoolSize the size of the pool
 */(maxPoolSize: Int) : Pools.Pool<Any> {
    val items: Array<Any?>
    /**
     * The number of instances in the pool
     */
    var size: Int

    init {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls(maxPoolSize)
        size = 0
    }

    /**
     * Creates an [ObjectPool] with the default of size 256.
     */
    constructor() : this(256)

    /**
     * Add object to the pool.
     * @param instance some object
     */
    open fun push(instance: PooledObject) {
        if (size < items.size) {
            items[size] = instance
            size++
        }
    }

    /**
     * Add object to the pool.
     * @param instance to release
     */
    override fun release(instance: Any): Boolean {
        check(!isInPool(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        return false
    }

    /**
     * Remove and return object from the pool.
     * @return some object
     */
    override fun acquire(): Any? {
        if (size > 0) {
            size--
            val item: Any? = items[size]
            items[size] = null
            return item
        }
        return null
    }

    private fun isInPool(instance: Any): Boolean {
        for (i in 0..<size) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }
}
