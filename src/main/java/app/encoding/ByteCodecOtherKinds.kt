/*
 * ByteCodec's behaviour depends on kind. encode turns bytes into Base64 (11 standard, 12 URL-safe,
 * both without line breaks), into hex (13) or into UTF-8 text (any other kind). decode reverses
 * Base64 for kinds 8 and 9 and hex for every other kind, and reports bad input as DecodeException.
 * The other instance members answer the factory and handler interfaces directly. The companion
 * holds stateless helpers and a timeout queue: scheduleTimeout links a node into the list under
 * TimeoutNode.head, sorted by due time, and awaitTimeout takes due nodes off its front. Both share
 * that list and TimeoutNode.condition.
 */
package app.encoding

import android.content.Context
import android.util.Base64
import androidx.fragment.app.l0_2
import app.codec.ByteDecoder
import app.codec.ByteEncoder
import app.codec.error.DecodeException
import app.config.Settings
import app.error.WrappedThrowable
import app.factory.ComponentFactory
import app.handler.ThrowingHandler
import app.io.Buffer
import app.io.ByteString
import app.io.TimeoutNode
import app.io.WatchdogThread
import app.io.internal.HexDigits
import app.io.internal.PathUtil
import app.text.HexAlphabet
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * ByteCodec's library members, under its original header: Huawei's Base64 and hex codecs
 * (kinds 8, 9, 11 to 13 and the rest), Glide's request manager factory, and okio's internals: the
 * AsyncTimeout watchdog queue, ByteString.decodeHex/encodeUtf8 on ByteString's internal
 * constructor, and Path parsing. They are written on missing copies (app.codec.*, app.io.*,
 * app.factory.*, ...) with no public counterpart, and nothing in the app uses them. Out of the
 * build (tools/left-out.txt).
 */
class ByteCodec(val kind: Int):
    ByteEncoder, ByteDecoder,
    ComponentFactory, ManagerFactory,
    ThrowingHandler, CollectionFactory<Any> {

    /**
     * Both arguments are ignored and the instance gets kind 0, so it encodes to UTF-8 text and
     * decodes hex.
     */
    constructor(settings: Settings, host: l0_2) : this(0)

    private fun discard(value: Any?) {}

    /**
     * For kinds other than 11 to 13, a null array fails with NullPointerException at the !! cast.
     */
    override fun encode(bytes: ByteArray?): String? {
        return when(kind) {
            11 -> Base64.encodeToString(bytes, Base64.NO_WRAP)
            12 -> Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP)
            13 -> {
                if (bytes == null) {
                    null
                } else {
                    // Two hex digits per byte, high nibble first
                    val digits = HexAlphabet.DIGITS
                    // Each byte needs two characters, so 3 bytes give a 6-character array.
                    val chars = CharArray(bytes.size shl 1)
                    var pos = 0
                    for (b in bytes) {
                        // Masking with 0xf0 before the unsigned shift keeps negative bytes in
                        // range. For example, byte 0xAB (-85) gives high index 10 and low index
                        // 11.
                        chars[pos++] = digits[(b.toInt() and 0xf0) ushr 4]
                        chars[pos++] = digits[b.toInt() and 0xf]
                    }
                    String(chars)
                }
            }
            else -> String(bytes!!, Charsets.UTF_8)
        }
    }

    @Throws(DecodeException::class)
    override fun decode(text: String): ByteArray {
        return when (kind) {
            // Base64.decode throws IllegalArgumentException on bad input. That exception is
            // rewrapped as DecodeException, keeping its message.
            8 -> try { Base64.decode(text, Base64.DEFAULT) } catch (e: Exception) { throw DecodeException("Base64 decode fail : ${e.message}") }
            9 -> try { Base64.decode(text, Base64.URL_SAFE) } catch (e: Exception) { throw DecodeException("Base64 decode fail : ${e.message}") }
            else -> {
                val data = text.toCharArray()
                val len = data.size
                // Odd lengths are rejected before any parsing, so "abc" fails at once while "abz0"
                // fails at the 'z' check below.
                if ((len and 0x01) != 0) throw DecodeException("Odd number of characters.")
                val out = ByteArray(len shr 1)
                var i = 0
                var j = 0
                while (j < len) {
                    val high = Character.digit(data[j], 16)
                    // Character.digit accepts upper and lower case and returns -1 otherwise. The
                    // reported index is the position of the bad character itself.
                    if (high == -1) throw DecodeException("Illegal hexadecimal character at index $j")
                    j++
                    val low = Character.digit(data[j], 16)
                    if (low == -1) throw DecodeException("Illegal hexadecimal character at index $j")
                    j++
                    out[i++] = (((high shl 4) or low) and 0xff).toByte()
                }
                return out
            }
        }
    }

    /**
     * All four arguments go unchanged, in the same order, to RequestManager's constructor.
     */
    override fun createManager(
        glide: Glide,
        requestManagerTreeNode: ItemSource,
        treeNode: CollectionFactory<*>?,
        context: Context
    ): RequestManager {
        return RequestManager(
            glide,
            requestManagerTreeNode,
            treeNode,
            context
        )
    }

    /**
     * Each call returns a new, empty list.
     */
    override fun create(): Any {
        return ArrayList<Any>()
    }

    override fun handle(error: WrappedThrowable) {
        // The error is rethrown unchanged, so it reaches this method's caller.
        throw error
    }

    companion object {
        // Starts the watchdog on first use and inserts the node into the queue, ordered by remaining time.
        @JvmStatic
        fun scheduleTimeout(node: TimeoutNode, timeoutNanos: Long, hasDeadline: Boolean) {
            // A null head means this is the first call. That call creates the sentinel head and
            // starts a daemon watchdog thread, which cannot keep the JVM alive on its own.
            if (TimeoutNode.head == null) {
                TimeoutNode.head = TimeoutNode()
                val thread: Thread = WatchdogThread("Okio Watchdog")
                thread.isDaemon = true
                thread.start()
            }
            val now = System.nanoTime()
            // With both a timeout and a deadline, the earlier one wins. For example, a 5 s timeout
            // and a deadline 3 s away give now + 3 s. With only a timeout the result is now +
            // timeout, and with only a deadline it is the deadline. Having neither is an
            // AssertionError.
            if (timeoutNanos != 0L && hasDeadline) {
                node.timeoutAt = minOf(timeoutNanos, node.deadlineNanoTime() - now) + now
            } else if (timeoutNanos != 0L) {
                node.timeoutAt = timeoutNanos + now
            } else {
                if (!hasDeadline) {
                    throw AssertionError()
                }
                node.timeoutAt = node.deadlineNanoTime()
            }
            // The comparisons use differences from now rather than raw nanoTime values.
            val remainingNanos = node.timeoutAt - now
            var prev = TimeoutNode.head!!
            // The walk stops before the first node that is due later. Queued 2 s and 5 s with a
            // new 3 s gives 2, 3, 5. Equal times go after existing nodes.
            while (true) {
                val next = prev.next ?: break
                if (remainingNanos < next.timeoutAt - now) {
                    break
                }
                prev = prev.next!!
            }
            node.next = prev.next
            prev.next = node
            // Only a new front node can be due sooner than the wait already in progress, so only
            // then is the waiter woken.
            if (prev === TimeoutNode.head) {
                TimeoutNode.condition.signal()
            }
        }


        // Returns the head node after an idle wait, an expired node, or null if it had to wait.
        @JvmStatic
        @Throws(InterruptedException::class)
        fun awaitTimeout(): TimeoutNode? {
            val first = TimeoutNode.head!!.next
            // An empty queue means waiting up to the idle time. If the queue is still empty after
            // the full idle time, the sentinel head is returned instead of a real node.
            if (first == null) {
                val startNanos = System.nanoTime()
                TimeoutNode.condition.await(TimeoutNode.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                if (TimeoutNode.head!!.next == null && System.nanoTime() - startNanos >= TimeoutNode.IDLE_TIMEOUT_NANOS) {
                    return TimeoutNode.head
                }
                // Null means the wait ended early or a node arrived, so the caller has to call
                // again.
                return null
            }
            val now = System.nanoTime()
            val waitNanos = first.timeoutAt - now
            // The first node is not due yet: wait out its remaining time and return null, so the
            // caller rechecks. A signal for a new, earlier node also ends this wait.
            if (waitNanos > 0L) {
                TimeoutNode.condition.await(waitNanos, TimeUnit.NANOSECONDS)
                return null
            }
            // The due node is unlinked from the front, its own link is cleared, and it is marked
            // with state 2 before being returned.
            TimeoutNode.head!!.next = first.next
            first.next = null
            first.state = 2
            return first
        }

        @JvmStatic
        fun decodeHex(hex: String): ByteString {
            // An odd length throws with the whole string in the message. Each pair becomes
            // (digitValue(first) shl 4) + digitValue(second).
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $hex")
            }
            val size = hex.length / 2
            val result = ByteArray(size)
            for (i in 0 until size) {
                val pos = i * 2
                val high = HexDigits.digitValue(hex[pos]) shl 4
                result[i] = (HexDigits.digitValue(hex[pos + 1]) + high).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun encodeUtf8(text: String): ByteString {
            // The source string is kept in utf8 beside its encoded bytes.
            val bytes = text.toByteArray(Charsets.UTF_8)
            val byteString = ByteString(bytes)
            byteString.utf8 = text
            return byteString
        }

        @JvmStatic
        fun toPath(path: String, normalize: Boolean): Path2 {
            // The string is written into a fresh Buffer, which PathUtil parses, normalizing only
            // when asked.
            val buffer = Buffer()
            buffer.writeUtf8(path)
            return PathUtil.toPath(buffer, normalize)
        }

        @JvmStatic
        fun fromFile(file: File): Path2 {
            // The file's path string is used as it stands, without normalization.
            return toPath(file.toString(), false)
        }
    }
}
