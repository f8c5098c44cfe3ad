/*
 * Wraps a sink a so that every write first goes into b and is then followed by c(), which hands
 * a.E the amount b.A() reports. Each write method throws IllegalStateException once the closed
 * flag c is set. flush hands over the whole b.b amount before flushing a. close does the same,
 * closes a and marks this object closed, then rethrows the first error it met.
 */
package y7

import java.io.IOException
import java.nio.ByteBuffer

class A_2(sink: F_2) : i_2, AutoCloseable {
    /**
     * Set only by close, and isOpen reports its inverse.
     */
    @JvmField
    var c: Boolean = false

    @JvmField
    val a: F_2 = sink

    @JvmField
    val b: h_2 = h_2()

    override fun B(source: ByteArray): i_2 {
        if (c) throw IllegalStateException("closed")
        b.l0(source, 0, source.size)
        c()
        return this
    }

    override fun E(source: h_2, count: Long) {
        if (c) throw IllegalStateException("closed")
        b.E(source, count)
        c()
    }

    override fun G(source: H_2): Long {
        // Reads in 8192-byte steps until the source returns -1. For example, reads of 8192, 8192,
        // 100 and then -1 give a total of 16484, with c() called after each of the three reads.
        var total = 0L
        while (true) {
            val read = (source as d_2).k(b, 8192L)
            if (read == -1L) {
                return total
            }
            total += read
            c()
        }
    }

    override fun N(length: Int, source: ByteArray): i_2 {
        if (c) throw IllegalStateException("closed")
        b.l0(source, 0, length)
        c()
        return this
    }

    override fun R(string: String): i_2 {
        if (c) throw IllegalStateException("closed")
        b.s0(string)
        c()
        return this
    }

    override fun S(byteString: k_2): i_2 {
        if (c) throw IllegalStateException("closed")
        b.k0(byteString)
        c()
        return this
    }

    // Passes the bytes that are ready in the buffer on to the sink.
    fun c(): i_2 {
        if (c) throw IllegalStateException("closed")
        val ready = b.A()
        if (ready > 0L) {
            a.E(b, ready)
        }
        return this
    }

    override fun close() {
        if (c) return
        var error: Throwable? = null
        // The sink is closed even when handing over the remaining bytes fails. If both steps fail,
        // the first error is thrown, and c is set beforehand, so a second close returns at once.
        try {
            val size = b.b
            if (size > 0L) {
                a.E(b, size)
            }
        } catch (t: Throwable) {
            error = t
        }
        try {
            a.close()
        } catch (t: Throwable) {
            if (error == null) {
                error = t
            }
        }
        c = true
        if (error != null) {
            throw error
        }
    }

    override fun e(): h_2 = b

    override fun f(): J_2 = a.f()

    @Throws(IOException::class)
    override fun flush() {
        if (c) throw IllegalStateException("closed")
        val size = b.b
        if (size > 0L) {
            a.E(b, size)
        }
        a.flush()
    }

    override fun isOpen(): Boolean = !c

    override fun r(value: Int): i_2 {
        if (c) throw IllegalStateException("closed")
        b.q0(value)
        c()
        return this
    }

    override fun toString(): String = "buffer($a)"

    override fun u(value: Int): i_2 {
        if (c) throw IllegalStateException("closed")
        b.p0(value)
        c()
        return this
    }

    override fun write(source: ByteBuffer): Int {
        if (c) throw IllegalStateException("closed")
        val written = b.write(source)
        c()
        return written
    }

    override fun y(value: Int): i_2 {
        if (c) throw IllegalStateException("closed")
        b.m0(value)
        c()
        return this
    }
}
