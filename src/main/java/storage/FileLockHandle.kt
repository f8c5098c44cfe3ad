/*
 * Gives each file name one process-wide ReentrantLock, kept in a shared map, plus an optional
 * CustomTabLaunch for that file.
 */
package storage

import app.favorites.dao.CustomTabLaunch
import app.security2.CapabilityAdapter
import java.util.concurrent.locks.ReentrantLock

/**
 * 封装对特定文件的锁
 *
 * @param filename 文件名
 * @param persistentFile 是否创建 [CustomTabLaunch] 的实例
 */
class FileLockHandle(filename: String, persistentFile: Boolean) {

    companion object {

        @JvmField
        val lockMonitor = CapabilityAdapter(9)

        /**
         * Lookups and inserts run while synchronized on lockMonitor, so handles created at once
         * for one name still share a lock.
         */
        @JvmField
        val locksByFile: MutableMap<String, ReentrantLock> = mutableMapOf()
    }

    /**
     * 指定文件的锁，同一个文件名在整个进程中都对应同一个对象
     */
    val lock =
        synchronized(lockMonitor) { locksByFile.getOrPut(filename) { ReentrantLock() } }

    /**
     * 用于持久化指定文件的 [CustomTabLaunch]，未启用时为 null
     */
    val fileStore = if (persistentFile) CustomTabLaunch(filename) else null
}
